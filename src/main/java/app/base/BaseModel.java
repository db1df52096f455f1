package app.base;

/**
 * Base of the stored entities.
 */
public abstract class BaseModel implements AdapterItem {
}
