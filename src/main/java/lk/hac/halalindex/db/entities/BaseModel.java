package lk.hac.halalindex.db.entities;

import java.io.Serializable;

/**
 * Base of every row type a DataSource returns. Serializable, so models can travel in a Bundle.
 */
public abstract class BaseModel implements Serializable {
}
