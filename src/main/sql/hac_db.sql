-- The bundled database (asset hac_db.sqlite) that HACSQLiteOpenHelper copies on first start and
-- stamps with its own user_version. The build makes it from this file (scripts/android-res.sh).
-- surrogate_id is the server's id, and every *_id column refers to it; _id is local. The rows are
-- the index as of the seed sync timestamps below: the same rows as stubs/backend/data.json holds
-- with dates up to then. Numeric columns are INTEGER/REAL, so values that a sync stores as text
-- still compare as numbers.

CREATE TABLE Categories (
    _id INTEGER PRIMARY KEY,
    surrogate_id INTEGER UNIQUE,
    name TEXT,
    name_ta TEXT,
    parent_id INTEGER,
    status INTEGER
);

CREATE TABLE Brands (
    _id INTEGER PRIMARY KEY,
    surrogate_id INTEGER UNIQUE,
    name TEXT,
    name_ta TEXT,
    is_consumer INTEGER,
    status INTEGER,
    prev_status INTEGER,
    logo_path TEXT,
    excluded TEXT,
    excluded_ta TEXT,
    cdate INTEGER,
    udate INTEGER
);

CREATE TABLE BrandCategories (
    _id INTEGER PRIMARY KEY,
    brand_id INTEGER,
    category_id INTEGER,
    status INTEGER,
    UNIQUE (brand_id, category_id)
);

CREATE TABLE Branches (
    _id INTEGER PRIMARY KEY,
    surrogate_id INTEGER UNIQUE,
    brand_id INTEGER,
    name TEXT,
    name_ta TEXT,
    address TEXT,
    address_ta TEXT,
    phone_number TEXT,
    lat REAL,
    lng REAL,
    status INTEGER
);

CREATE TABLE Products (
    _id INTEGER PRIMARY KEY,
    surrogate_id INTEGER UNIQUE,
    name TEXT,
    name_ta TEXT,
    status INTEGER
);

CREATE TABLE ProductBrands (
    _id INTEGER PRIMARY KEY,
    surrogate_id INTEGER UNIQUE,
    product_id INTEGER,
    brand_id INTEGER,
    category_id INTEGER,
    is_consumer INTEGER,
    status INTEGER,
    prev_status INTEGER,
    cdate INTEGER,
    udate INTEGER
);

CREATE TABLE SyncedTimestamps (
    _id INTEGER PRIMARY KEY,
    timestamp_for TEXT,
    timestamp INTEGER
);

INSERT INTO SyncedTimestamps (timestamp_for, timestamp) VALUES
    ('all_data', 1531222174),
    ('category_data', 1531212105);

INSERT INTO Categories (surrogate_id, name, name_ta, parent_id, status) VALUES
    (300, 'Food Products', 'உணவுப் பொருட்கள்', 0, 1),
    (301, 'Biscuits', 'பிஸ்கட்கள்', 300, 1),
    (302, 'Beverages', 'பானங்கள்', 300, 1),
    (303, 'Spices', 'மசாலாப் பொருட்கள்', 300, 1),
    (344, 'Poultry', 'கோழி இறைச்சி', 0, 1),
    (345, 'Food Premises', 'உணவகங்கள்', 0, 1);

INSERT INTO Brands (surrogate_id, name, name_ta, is_consumer, status, prev_status, logo_path, excluded, excluded_ta, cdate, udate) VALUES
    ('B1001', 'Sunrise Biscuits', 'சன்ரைஸ் பிஸ்கட்', 1, 1, NULL, 'http://127.0.0.1:18080/logos/1001.png', 'Imported chocolate wafers', 'இறக்குமதி செய்யப்பட்ட சாக்லேட் வேஃபர்கள்', 1525132800, NULL),
    ('B1002', 'Golden Leaf Tea', 'கோல்டன் லீஃப் தேநீர்', 1, 1, NULL, 'http://127.0.0.1:18080/logos/1002.png', NULL, NULL, 1525132800, NULL),
    ('B1003', 'Spice Garden', 'ஸ்பைஸ் கார்டன்', 1, 1, NULL, 'http://127.0.0.1:18080/logos/1003.png', NULL, NULL, 1525132800, NULL),
    ('B1004', 'Colombo Curry House', 'கொழும்பு கறி ஹவுஸ்', 1, 1, NULL, 'http://127.0.0.1:18080/logos/1004.png', 'The bar area is not certified', 'மதுபானப் பகுதி சான்றளிக்கப்படவில்லை', 1525132800, NULL),
    ('B1005', 'Galle Face Grill', 'காலி முகத்திடல் கிரில்', 1, 1, NULL, 'http://127.0.0.1:18080/logos/1005.png', NULL, NULL, 1525132800, NULL),
    ('B1006', 'Lanka Farms Chicken', 'லங்கா ஃபார்ம்ஸ் சிக்கன்', 1, 1, NULL, 'http://127.0.0.1:18080/logos/1006.png', NULL, NULL, 1525132800, NULL),
    ('B1008', 'Bulk Spice Traders', 'மொத்த மசாலா வணிகர்கள்', 0, 1, NULL, NULL, NULL, NULL, 1525132800, NULL),
    ('B1009', 'Old Mill Flour', 'ஓல்ட் மில் மா', 1, 0, 1, 'http://127.0.0.1:18080/logos/1009.png', NULL, NULL, 1525132800, 1528000000);

INSERT INTO BrandCategories (brand_id, category_id, status) VALUES
    ('B1001', 301, 1),
    ('B1001', 302, 1),
    ('B1002', 302, 1),
    ('B1003', 303, 1),
    ('B1004', 345, 1),
    ('B1005', 345, 1),
    ('B1006', 344, 1),
    ('B1008', 303, 1),
    ('B1009', 301, 1);

INSERT INTO Branches (surrogate_id, brand_id, name, name_ta, address, address_ta, phone_number, lat, lng, status) VALUES
    (2001, 'B1004', 'Kollupitiya', 'கொள்ளுப்பிட்டி', '12 Galle Road, Colombo 03', '12 காலி வீதி, கொழும்பு 03', '+94112345671', 6.9147, 79.8501, 1),
    (2002, 'B1004', 'Wellawatte', 'வெள்ளவத்தை', '250 Galle Road, Colombo 06', '250 காலி வீதி, கொழும்பு 06', '+94112345672', 6.8747, 79.8599, 1),
    (2003, 'B1005', 'Galle Face', 'காலி முகத்திடல்', '1 Galle Face Centre Road, Colombo 03', '1 காலி முகத்திடல் மத்திய வீதி, கொழும்பு 03', '+94112345673', 6.9271, 79.844, 1);

INSERT INTO Products (surrogate_id, name, name_ta, status) VALUES
    (5001, 'Cream Crackers', 'கிரீம் கிராக்கர்ஸ்', 1),
    (5002, 'Chocolate Cream Biscuits', 'சாக்லேட் கிரீம் பிஸ்கட்', 1),
    (5003, 'Malted Milk Drink', 'மால்ட் பால் பானம்', 1),
    (5004, 'Black Tea', 'கறுப்புத் தேநீர்', 1),
    (5005, 'Chilli Powder', 'மிளகாய்த் தூள்', 1),
    (5006, 'Curry Powder', 'கறித் தூள்', 1),
    (5007, 'Whole Chicken', 'முழுக் கோழி', 1),
    (5008, 'Chicken Sausages', 'கோழி சாசேஜ்', 1),
    (5009, 'Biscuit Crumbs', 'பிஸ்கட் தூள்', 1);

INSERT INTO ProductBrands (surrogate_id, product_id, brand_id, category_id, is_consumer, status, prev_status, cdate, udate) VALUES
    (7001, 5001, 'B1001', 301, 1, 1, NULL, 1525132800, NULL),
    (7002, 5002, 'B1001', 301, 1, 1, NULL, 1525132800, NULL),
    (7003, 5003, 'B1001', 302, 1, 1, NULL, 1525132800, NULL),
    (7004, 5004, 'B1002', 302, 1, 1, NULL, 1525132800, NULL),
    (7005, 5005, 'B1003', 303, 1, 1, NULL, 1525132800, NULL),
    (7006, 5006, 'B1003', 303, 1, 1, NULL, 1525132800, NULL),
    (7007, 5007, 'B1006', 344, 1, 1, NULL, 1525132800, NULL),
    (7008, 5008, 'B1006', 344, 1, 1, NULL, 1525132800, NULL),
    (7009, 5009, 'B1001', 301, 0, 1, NULL, 1525132800, NULL),
    (7010, 5006, 'B1008', 303, 0, 1, NULL, 1525132800, NULL);
