/*
 * Base for the SQLite data sources: a subclass opens `database`, names its table and contract
 * class, and supplies getFromCursor, while this class builds the column projections, runs
 * QueryBuilder queries and turns cursors into entities. Which columns withAllColumns selects
 * depends on the marker interfaces the contract class implements and on the current locale, so a
 * non-English locale reads name_ta under the alias name. `database` starts null, so open() must
 * have run before findOne or any query. asList and asUnique close the cursor they are given, so
 * callers pass a fresh cursor and do not reuse it afterwards.
 */
package lk.hac.halalindex.db.datasource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorrilin.android.querybuilder.sqlite.QueryBuilder;
import com.lorrilin.android.querybuilder.sqlite.criteria.Criteria;
import com.lorrilin.android.querybuilder.sqlite.projection.Projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lk.hac.halalindex.db.HACSQLiteOpenHelper;
import lk.hac.halalindex.db.HACTables;
import lk.hac.halalindex.db.entities.BaseModel;
import lk.hac.halalindex.utils.LocaleHelper;

public abstract class DataSource<E extends BaseModel> {

    protected SQLiteDatabase database;
    HACSQLiteOpenHelper dbHelper;

    public abstract DataSource<E> open();

    /**
     * close leaves the field set, which is why isOpen checks both for null and for the SQLite open
     * state.
     */
    public synchronized void close() {
        if (database != null) database.close();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    protected abstract Class<? extends HACTables> getContractClass();

    protected Projection[] limitColumnsForDisplay() {
        return new Projection[]{column("_id"), column("surrogate_id")};
    }

    /**
     * Agnostic columns come first, then the name column; when getContractClass returns null both
     * helpers return empty lists, giving an empty array.
     */
    protected Projection[] withAllColumns(){
        List<Projection> projectionList = new ArrayList<>();
        projectionList.addAll(languageAgnosticColumns());
        projectionList.addAll(languageSpecificColumns());

        return projectionList.toArray(new Projection[projectionList.size()]);
    }

    protected List<Projection> languageSpecificColumns(){
        Class<? extends HACTables> contractClass = getContractClass();
        if (contractClass == null){
            return Collections.emptyList();
        }
        List<Projection> projections = new ArrayList<>();


        try {
            // asSubclass throws ClassCastException unless the contract class implements
            // HacNameColumn; the catch only logs, so a contract without that interface contributes
            // no name column.
            contractClass.asSubclass(HACTables.HacNameColumn.class);
            // English selects the table's name column directly; otherwise name_ta is read but
            // aliased to name, so getFromCursor can always look up "name".
            if (LocaleHelper.isEnglish()) {
                projections.add(column("name"));
            } else {
                projections.add(columnWithAlias(getTableName(), "name_ta", "name"));
            }
        } catch (ClassCastException e) {
            Log.e("Error", "Not of Type HacNameColumn.class");
        }

        return projections;
    }
    protected List<Projection> languageAgnosticColumns(){
        Class<? extends HACTables> contractClass = getContractClass();
        if (contractClass == null){
            return Collections.emptyList();
        }
        List<Projection> projections = new ArrayList<>();

        // Each check is independent: a contract implementing HacBaseColumns and HacSurrogate but
        // not HacConsumer yields status, _id and surrogate_id, plus one log line for the missing
        // interface.
        try {
            contractClass.asSubclass(HACTables.HacConsumer.class);
            projections.add(column("is_consumer"));
        } catch (ClassCastException e) {
            Log.e("Error", "Not of Type HacConsumer.class");
        }

        try {
            contractClass.asSubclass(HACTables.HacBaseColumns.class);
            projections.add(column("status"));
            projections.add(column("_id"));
        } catch (ClassCastException e) {
            Log.e("Error", "Not of Type HacBaseColumns.class");
        }

        try {
            contractClass.asSubclass(HACTables.HacSurrogate.class);
            projections.add(column("surrogate_id"));
        } catch (ClassCastException e) {
            Log.e("Error", "Not of Type HacSurrogate.class");
        }

        return projections;
    }


    /**
     * Selects every column for the row whose _id equals id; the id is bound as a parameter string,
     * and asUnique returns null when no row matches.
     */
    public E findOne(long id){
        QueryBuilder builder = new QueryBuilder().select(withAllColumns())
                .from(getTableName())
                .whereAnd(Criteria.equals("_id", id));
        return asUnique(database.rawQuery(builder.build(), getBuildParameters(builder)));
    }

    protected abstract String getTableName();

    public abstract List<E> fetchAll(boolean fetchFirstTime);

    protected abstract E getFromCursor(Cursor cursor);


    /**
     * Qualifies the column with this data source's table, e.g. column("status") on Products gives
     * Products.status.
     */
    Projection column(String columnName) {
        return column(getTableName(), columnName);
    }

    Projection columnWithAlias(String tableName, String columnName, String columnAlias) {
        return Projection.column(tableName, columnName).as(columnAlias);
    }

    Projection column(String tableName, String columnName) {
        return Projection.column(tableName, columnName);
    }

    Projection coalesceColumn(String columnName, String replacement){
        return coalesceColumn(getTableName(), columnName, replacement);
    }
    Projection coalesceColumnWithAlias(String tableName, String columnName, String columnAlias, String replacement){
        return Projection.column(tableName, columnName, replacement).as(columnAlias);
    }
    Projection coalesceColumn(String tableName, String columnName, String replacement){
        return Projection.column(tableName, columnName, replacement);
    }

    Projection localizedColumnForSelect(String columnName) {
        return localizedColumnForSelect(getTableName(), columnName);
    }

    Projection localizedColumnForSelect(String tableName, String columnName) {
        return getLocalizedColumns(tableName, columnName, true);
    }
    Projection localizedColumnForSelect(String tableName, String columnName, String alias) {
        return getLocalizedColumns(tableName, columnName, true).as(alias);
    }

    Projection localizedColumn(String columnName) {
        return localizedColumn(getTableName(), columnName);
    }

    Projection localizedColumn(String tableName, String columnName) {
        return getLocalizedColumns(tableName, columnName, false);
    }
    Projection localizedColumn(String tableName, String columnName, String alias) {
        return getLocalizedColumns(tableName, columnName, false).as(alias);
    }

    /**
     * Bind arguments keep the order of buildParameters, but Projection values are left out and
     * every other value goes through String.valueOf, so a long 5 becomes "5".
     */
    String[] getBuildParameters(QueryBuilder builder) {
        List<String> params = new ArrayList<>();

        for (Object o : builder.buildParameters()) {
            if(!(o instanceof Projection)) {
                params.add(String.valueOf(o));
            }
        }

        return params.toArray(new String[params.size()]);
    }


    /**
     * Reads every row in cursor order through getFromCursor, then closes the cursor; an empty
     * cursor yields an empty list.
     */
    List<E> asList(Cursor cursor) {
        List<E> results = new ArrayList<>();
        while (cursor.moveToNext()) {
            E entity = getFromCursor(cursor);
            results.add(entity);
        }

        cursor.close();
        return results;
    }

    /**
     * Maps only the first row; extra rows are ignored and an empty cursor gives null, with the
     * cursor closed either way.
     */
    E asUnique(Cursor cursor){
        E entity = null;
        if (cursor.moveToFirst()) {
            entity = getFromCursor(cursor);
        }
        cursor.close();
        return entity;
    }

    /**
     * For English this returns the plain column. Otherwise "name" becomes name_ta aliased back to
     * name; with showDefaultValWhenBlank the three-argument Projection.column is used with the
     * base column name as the replacement, e.g. Brands.name_ta with replacement name, aliased
     * name.
     */
    private Projection getLocalizedColumns(String tableName, String columnName, boolean showDefaultValWhenBlank) {
        Projection col;
        if (LocaleHelper.isEnglish()) {
            col = column(tableName, columnName);
        } else {
            String colName = columnName + "_ta";
            col = showDefaultValWhenBlank ? coalesceColumnWithAlias(tableName, colName, columnName, columnName) : columnWithAlias(tableName, colName, columnName);
        }
        return col;
    }


}
