package lk.hac.halalindex.db.entities;

import android.location.Location;

/**
 * A restaurant's branch. Built with Branch.Builder; restaurant is null unless the query joined
 * Brands. Branches sort by their distance from the current location, nearest first.
 */
public class Branch extends Model implements Comparable<Branch> {

    private String address;
    private String phoneNumber;
    private double lat;
    private double lng;
    private Brand restaurant;
    private double distanceFromCurrentLocation;

    public String getAddress() {
        return address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public Brand getRestaurant() {
        return restaurant;
    }

    /**
     * A missing lat or lng is read as 0, so either being 0 means no coordinates.
     */
    public boolean coordinatesAvailable() {
        return lat != 0 && lng != 0;
    }

    /**
     * Built on each call: Location is not Serializable, so it is not kept as a field.
     */
    public Location getCoordinates() {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    public double getDistanceFromCurrentLocation() {
        return distanceFromCurrentLocation;
    }

    public void setDistanceFromCurrentLocation(double distanceFromCurrentLocation) {
        this.distanceFromCurrentLocation = distanceFromCurrentLocation;
    }

    @Override
    public int compareTo(Branch other) {
        return Double.compare(distanceFromCurrentLocation, other.distanceFromCurrentLocation);
    }

    /**
     * Gives "Branches", matching the discriminator case in ValueConverters.
     */
    @Override
    public String toString() {
        return "Branches";
    }

    public static class Builder {
        private final Branch branch = new Branch();

        public Builder id(long id) {
            branch.setId(id);
            return this;
        }

        public Builder name(String name) {
            branch.setName(name);
            return this;
        }

        public Builder address(String address) {
            branch.address = address;
            return this;
        }

        public Builder lat(double lat) {
            branch.lat = lat;
            return this;
        }

        public Builder lng(double lng) {
            branch.lng = lng;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            branch.phoneNumber = phoneNumber;
            return this;
        }

        public Builder restaurant(Brand restaurant) {
            branch.restaurant = restaurant;
            return this;
        }

        public Branch build() {
            return branch;
        }
    }
}
