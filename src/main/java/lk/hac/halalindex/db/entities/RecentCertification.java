/*
 * Model record for a recent certification change whose discriminator, "Brands" or "Products",
 * picks which sentence toString builds from the name and status. Status 1 yields a certified
 * message and any other status a revoked one, in one of two languages chosen by
 * LocaleHelper.isTamil(). Equality and hashing use the id together with the discriminator, so the
 * discriminator must be set before either is used.
 */
package lk.hac.halalindex.db.entities;

import lk.hac.halalindex.utils.LocaleHelper;

public class RecentCertification extends Model {

    private String discriminator;
    private String logoUrl;
    /**
     * Set by setSyncDate and read back through getCertifiedDate.
     */
    private long syncDate;

    public RecentCertification() {
    }

    public RecentCertification(String name) {
        super.setName(name);
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public void setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
    }

    public void setSyncDate(long syncDate) {
        this.syncDate = syncDate;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public long getCertifiedDate() {
        return syncDate;
    }

    @Override
    public String toString() {
        return getSubtext();
    }

    //TODO If we are checking this over and over again, maybe we need to have an enum as discriminator
    private String getSubtext() {
        // A null discriminator throws NullPointerException from the switch; any other unmatched
        // value gives an empty string.
        switch (getDiscriminator()) {
            case "Brands":
                return getBrandSubText();
            case "Products":
                return getProductsSubText();
        }

        return "";
    }

    private String getProductsSubText() {
        String message;
        if (LocaleHelper.isTamil()) {
            // Status 1 picks the certified template and every other value the revoked one; %s
            // receives getName().
            message = getStatus() == 1
                    ? "%s \u0b9a\u0bbe\u0ba9\u0bcd\u0bb1\u0bbf\u0ba4\u0bb4\u0bcd \u0bb9\u0bb2\u0bbe\u0bb2\u0bcd \u0b86\u0b95\u0bc1\u0bae\u0bcd"
                    : "%s \u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0bb9\u0bb2\u0bbe\u0bb2\u0bcd \u0b9a\u0bbe\u0ba9\u0bcd\u0bb1\u0bbf\u0ba4\u0bb4\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd \u0baa\u0bc6\u0bb1\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0ba4\u0bc1";
        } else {
            message = getStatus() == 1 ? "%s is halal certified" : "Halal Certificate for %s is revoked";
        }

        return String.format(message, getName());
    }

    private String getBrandSubText() {
        String message;
        if (LocaleHelper.isTamil()) {
            // Same status rule as the product text, with the brand wording.
            message = getStatus() == 1
                    ? "%s \u0baa\u0bc6\u0bbe\u0bb0\u0bc1\u0b9f\u0bcd\u0b95\u0bb3\u0bcd \u0b87\u0baa\u0bcd\u0baa\u0bc7\u0bbe\u0ba4\u0bc1 \u0b9a\u0bbe\u0ba9\u0bcd\u0bb1\u0bbf\u0ba4\u0bb4\u0bcd \u0bb9\u0bb2\u0bbe\u0bb2\u0bcd"
                    : "%s \u0baa\u0bc6\u0bbe\u0bb0\u0bc1\u0b9f\u0bcd\u0b95\u0bb3\u0bcd \u0bb9\u0bb2\u0bbe\u0bb2\u0bcd \u0b9a\u0bbe\u0ba9\u0bcd\u0bb1\u0bbf\u0ba4\u0bb4\u0bcd \u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa\u0baa\u0bcd \u0b89\u0bb3\u0bcd\u0bb3\u0ba9";
        } else {
            message = getStatus() == 1 ? "%s products are now halal certified" : "Halal certificate for %s products are revoked";
        }

        return String.format(message, getName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof RecentCertification))
            return false;
        RecentCertification that = (RecentCertification) o;
        // Two certifications with the same id but different discriminators, such as brand 7 and
        // product 7, are unequal.
        return this.getId() == that.getId() && getDiscriminator().equals(that.getDiscriminator());
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its two halves; id 7 gives 7, then 31 * 7 plus
        // the discriminator hash.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + getDiscriminator().hashCode();
        return result;
    }
}
