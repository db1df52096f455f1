/*
 * Exposes one fixed resource id as a public constant.
 */
package resources.ids;

public abstract class ResourceIds {
    public static final int resourceId = 2131165282;
}
