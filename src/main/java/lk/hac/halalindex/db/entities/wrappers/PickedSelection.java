/*
 * Serializable selection value built through the nested Builder, which collects result type,
 * surrogate id and categorization target and copies them into a new PickedSelection on build.
 * After building, result type and categorization target can still be changed through setters,
 * while surrogate id cannot.
 */
package lk.hac.halalindex.db.entities.wrappers;

import java.io.Serializable;

public class PickedSelection implements Serializable {

    private String resultType;
    private String surrogateId;
    private String categorizationFor;

    /**
     * Copies the builder's current values, so later builder calls do not affect an already built
     * instance.
     */
    private PickedSelection(Builder builder) {
        this.resultType = builder.resultType;
        this.surrogateId = builder.surrogateId;
        this.categorizationFor = builder.categorizationFor;
    }

    public String getSurrogateId() {
        return surrogateId;
    }

    public String getResultType() {
        return resultType;
    }

    public void setCategorizationFor(String categorizationFor) {
        this.categorizationFor = categorizationFor;
    }

    public String getCategorizationFor() {
        return categorizationFor;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * Any field never set on the builder stays null in the built object.
     */
    public static class Builder {

        private String resultType;
        private String surrogateId;
        private String categorizationFor;

        public Builder withResultType(String resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder withSurrogateId(String surrogateId) {
            this.surrogateId = surrogateId;
            return this;
        }

        public Builder withCategorizationFor(String categorizationFor) {
            this.categorizationFor = categorizationFor;
            return this;
        }

        public PickedSelection build() {
            return new PickedSelection(this);
        }
    }
}
