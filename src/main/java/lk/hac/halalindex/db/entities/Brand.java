/*
 * Brand record extending Model with a logo path, an excluded value, a consumer flag and a company
 * id; the id-and-name constructors set id and name through Model.
 */
package lk.hac.halalindex.db.entities;

public class Brand extends Model {

    private String logoPath;
    private String excluded;
    private boolean isConsumer;
    private String companyId;

    public Brand() {
    }

    public Brand(long id, String name) {
        this(id, name, null);
    }

    public Brand(long id, String name, String logoPath) {
        super.setId(id);
        super.setName(name);
        setLogoPath(logoPath);
    }

    public String getExcluded() {
        return excluded;
    }

    public void setExcluded(String excluded) {
        this.excluded = excluded;
    }

    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    @Override
    public String toString() {
        // Same text as the "Brands" case that RecentCertification switches on.
        return "Brands";
    }
}
