package lk.hac.halalindex.db.entities;

/**
 * A named row. id is the table's _id (-1 marks the synthetic exclusion rows); surrogateId is the
 * server's id that the link tables refer to. Two models are equal when they are of the same class
 * and have the same id.
 */
public abstract class Model extends BaseModel {

    private long id;
    private String name;
    private String surrogateId;
    private int status;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurrogateId() {
        return surrogateId;
    }

    public void setSurrogateId(String surrogateId) {
        this.surrogateId = surrogateId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        return id == ((Model) o).id;
    }

    @Override
    public int hashCode() {
        return 31 * getClass().hashCode() + (int) (id ^ (id >>> 32));
    }
}
