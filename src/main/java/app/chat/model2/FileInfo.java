package app.chat.model2;

/**
 * The type File info.
 */
public class FileInfo {

    /**
     * This is an immutable value with no setters. It can only be created through Builder. Any
     * field left unset on the builder stays null.
     */
    private String name, label, summary, path, type;


    /**
     * Gets type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets label.
     *
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Gets path.
     *
     * @return the path
     */
    public String getPath() {
        return path;
    }

    /**
     * Gets summary.
     *
     * @return the summary
     */
    public String getSummary() {
        return summary;
    }

    /**
     * Values are copied when build runs, so later changes to the builder don't affect instances
     * already built.
     */
    private FileInfo(Builder builder) {
        this.name = builder.name;
        this.label = builder.label;
        this.summary = builder.summary;
        this.path = builder.path;
        this.type = builder.type;
    }

    /**
     * The type Builder.
     */
    public static class Builder {
        /**
         * Setters return this for chaining. Each may be called any number of times, and the last
         * value wins.
         */
        private String name, label, summary, path, type;

        /**
         * Sets name.
         *
         * @param name the name
         * @return the builder
         */
        public Builder setName(String name) {
            this.name = name;

            return this;
        }

        /**
         * Sets label.
         *
         * @param label the label
         * @return the builder
         */
        public Builder setLabel(String label) {
            this.label = label;

            return this;
        }

        /**
         * Sets path.
         *
         * @param path the path
         * @return the builder
         */
        public Builder setPath(String path) {
            this.path = path;

            return this;
        }

        /**
         * Sets summary.
         *
         * @param summary the summary
         * @return the builder
         */
        public Builder setSummary(String summary) {
            this.summary = summary;

            return this;
        }

        /**
         * Sets type.
         *
         * @param type the type
         * @return the builder
         */
        public Builder setType(String type) {
            this.type = type;

            return this;
        }

        /**
         * Build file info.
         *
         * @return the file info
         */
        public FileInfo build() {
            // Each call returns a new FileInfo, so one builder can produce several instances.
            return new FileInfo(this);
        }

    }
}
