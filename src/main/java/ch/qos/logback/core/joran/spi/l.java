package ch.qos.logback.core.joran.spi;

public final class l {

  /**
   * Check if object is not marked with {@link NoAutoStart}.
   * 
   * @param o instance to be checked
   * @return {@code false} if instance is null or marked as {@link NoAutoStart}.
   */
  static public boolean notMarkedWithNoAutoStart(Object o) {
    if (o == null) {
      return false;
    }
    // The annotation is looked up on the runtime class of o, not on any declared type.
    Class<?> clazz = o.getClass();
    return clazz.getAnnotation(NoAutoStart.class) == null;
  }

}
