package com.dorvifen.data.weather.model;

/**
 * Plain data holder; every field may be null until it is set.
 */
public final class Profile {
    public String name;
    public Double opacity;
    public String author;
    public String description;
    public Double height;
    public String color;
    public Double weight;
    public String url;
    public Long timestamp;
}
