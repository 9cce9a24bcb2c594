package com.dorvifen.data.weather.model;

/**
 * LayoutStore assigns the id; key and value must be non-null for hasComponent.
 */
public final class Component {
    public int id;
    public int panelId;
    public CharSequence key;
    public CharSequence value;

    public Component(int id, int panelId, CharSequence key, CharSequence value) {
        this.id = id;
        this.panelId = panelId;
        this.key = key;
        this.value = value;
    }
}
