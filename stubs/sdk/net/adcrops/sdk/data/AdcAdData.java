/* Stand-in for the ad SDK's ad: title, description, icon URL and link URL. */
package net.adcrops.sdk.data;

public class AdcAdData {
    private final String title, description, imageIcon, linkUrl;

    public AdcAdData(String title, String description, String imageIcon, String linkUrl) {
        this.title = title;
        this.description = description;
        this.imageIcon = imageIcon;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
