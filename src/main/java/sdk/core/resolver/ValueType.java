package sdk.core.resolver;

/**
 * Kind of a configuration value in the configuration report.
 */
public enum ValueType {
    Boolean,
    Integer,
    Color,
    Dimension
}
