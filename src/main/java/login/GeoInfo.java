/*
 * Holds a location record as public mutable fields (country, country code, region, city, IP) and
 * renders them in toString as one bracketed line of key=value pairs, where a null field prints as
 * "null".
 */
package login;

public final class GeoInfo {
    public String country;
    public String countryCode;
    public String regionName;
    public String city;
    public String ip;

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("[").append("a").append(": country=");
        m.append(this.country);
        m.append(" countryCode=");
        m.append(this.countryCode);
        m.append(" regionName=");
        m.append(this.regionName);
        m.append(" city=");
        m.append(this.city);
        m.append(" ip=");
        m.append(this.ip);
        m.append("]");
        return m.toString();
    }
}
