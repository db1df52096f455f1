/*
 * Maps classes to either a TypeAdapter or a TypeSerializer, never both: registering one kind for a
 * class removes the other. The constructor preloads serializers for String, Boolean and Date.
 * apply lets a ModuleInstaller register more by calling back into this registry, and the register
 * methods return this for chaining.
 */
package converters;

import encoding.JsonWriter;
import encoding.TypeAdapter;
import encoding.TypeSerializer;
import config.AdapterModule;
import config.ModuleInstaller;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class TypeRegistry implements AdapterModule {

  private static final TypeAdapter defaultAdapter = new ObjectAdapter();
  private static final TypeSerializer stringSerializer = new PrimitiveAdapter();
  private static final TypeSerializer booleanSerializer = new PrimitiveAdapter();
  private static final DateSerializer dateSerializer = new DateSerializer();

  private final Map<Class, TypeAdapter> adapters;
  private final Map<Class, TypeSerializer> serializers;

  private TypeAdapter adapter;
  private boolean configured;

  public TypeRegistry() {
    adapters = new HashMap<>();
    serializers = new HashMap<>();
    // Every instance starts with the shared static default adapter.
    adapter = defaultAdapter;
    configured = false;
    registerSerializer(String.class, stringSerializer);
    registerSerializer(Boolean.class,  booleanSerializer);
    registerSerializer(Date.class, dateSerializer);
  }

  /**
   * Returns a new anonymous JsonWriter on each call and uses no registry state.
   */
  public JsonWriter createBuilder() {
    return new JsonWriter() {};
  }

  public TypeRegistry apply(ModuleInstaller installer) {
    installer.install(this);
    return this;
  }

  @Override
  public TypeRegistry registerAdapter(Class type, TypeAdapter adapter) {
    adapters.put(type, adapter);
    // Removing the serializer keeps one handler per class; for example,
    // registerAdapter(Date.class, a) drops the built-in date serializer.
    serializers.remove(type);
    return this;
  }

  public TypeRegistry registerSerializer(Class type, TypeSerializer serializer) {
    serializers.put(type, serializer);
    adapters.remove(type);
    return this;
  }

  private static final class DateSerializer implements TypeSerializer {

    private static final DateFormat formatter;

    static {
      // Locale.US keeps the output independent of the device locale, and the UTC zone makes the
      // literal 'Z' suffix accurate.
      formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
  }
}
