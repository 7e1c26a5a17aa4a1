/*
 * Holds a map element at a latitude/longitude pair with a description, plus ContentElement's click
 * actions and metadata. accept routes it to visitMapElement, which a visitor may leave as the
 * interface's empty default.
 */
package sdk.core.conversation.content.model.elements.basic;

import org.json.JSONArray;

import java.util.List;

import sdk.core.conversation.content.model.actions.ContentAction;
import sdk.core.conversation.content.model.elements.ContentElement;
import sdk.core.conversation.content.visitor.ElementVisitor;

public class MapElement extends ContentElement {

    /**
     * The coordinates are stored exactly as given; nothing here checks their range.
     */
    private final double latitude;
    private final double longitude;
    private final String description;

    public MapElement(double latitude, double longitude, String description, List<ContentAction> actions, JSONArray metadata) {
        super(actions, metadata);
        this.latitude = latitude;
        this.longitude = longitude;
        this.description = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitMapElement(this);
    }
}
