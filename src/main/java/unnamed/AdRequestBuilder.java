/*
 * Collects the targeting and configuration values for one ad request in mutable public fields and
 * collections. Setters and add methods fill these values, and static getters read them back. Three
 * int fields start at -1 as an unset marker, so a reader can tell a value that was never set from
 * a chosen 0 or 1. The getters return the field's own object, so a set or bundle read from them
 * still shows later additions made through this builder.
 */
package unnamed;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The fields are public, so values with no setter here, such as the content URL, request agent,
 * mediation id, content rating and custom targeting, can only be filled by assigning them
 * directly.
 */
public final class AdRequestBuilder {
    public Date birthday;
    public String contentUrl;
    public int gender;
    public Location location;
    public boolean isTestDevice;
    public String requestAgent;
    public String mediationId;
    /**
     * Being a set, it stores a keyword added twice only once.
     */
    public final HashSet<String> keywords = new HashSet<>();
    /**
     * Holds one nested bundle per adapter class, keyed by that class's full name.
     */
    public final Bundle networkExtras = new Bundle();
    /**
     * Keyed by extras class, so it holds at most one AdNetworkExtras object per class.
     */
    public final HashMap<Class<? extends AdNetworkExtras>, AdNetworkExtras> customEvents = new HashMap<>();
    public final HashSet<String> testDevices = new HashSet<>();
    public final Bundle customTargeting = new Bundle();
    public final HashSet<String> contentUrls = new HashSet<>();
    public int nonPersonalizedAds;
    public boolean designedForFamilies;
    public int tagForUnderAge;
    public String contentRating;

    /**
     * Sets -1 on gender, nonPersonalizedAds and tagForUnderAge to mean "not set", and sets
     * isTestDevice to false explicitly.
     */
    public AdRequestBuilder() {
        gender = -1;
        isTestDevice = false;
        nonPersonalizedAds = -1;
        tagForUnderAge = -1;
    }

    @Deprecated
    public final void setGender(int gender) {
        this.gender = gender;
    }

    public final void setLocation(Location location) {
        this.location = location;
    }

    public final void addNetworkExtrasBundle(Class<? extends AdNetworkAdapter> adapterClass, Bundle networkExtras) {
        // putBundle replaces any bundle stored earlier for the same adapter class.
        this.networkExtras.putBundle(adapterClass.getName(), networkExtras);
    }

    public final void addKeyword(String keyword) {
        this.keywords.add(keyword);
    }

    @Deprecated
    public final void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    @Deprecated
    public final void setNonPersonalizedAds(boolean nonPersonalizedAds) {
        // Stores the flag as 1 or 0, so true gives 1; the field stays -1 if this method is never
        // called.
        this.nonPersonalizedAds = nonPersonalizedAds ? 1 : 0;
    }

    public final void addTestDevice(String testDevice) {
        this.testDevices.add(testDevice);
    }

    @Deprecated
    public final void setDesignedForFamilies(boolean designedForFamilies) {
        this.designedForFamilies = designedForFamilies;
    }

    public final void removeTestDevice(String testDevice) {
        // Removing an id that is not in the set leaves the set unchanged.
        this.testDevices.remove(testDevice);
    }

    public static Date getBirthday(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.birthday;
    }

    public static String getContentUrl(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.contentUrl;
    }

    public static int getGender(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.gender;
    }

    /**
     * Returns the set itself, not a copy, so the caller sees the builder's keywords and can change
     * them.
     */
    public static HashSet getKeywords(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.keywords;
    }

    public static Location getLocation(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.location;
    }

    public static boolean isTestDevice(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.isTestDevice;
    }

    public static Bundle getNetworkExtras(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.networkExtras;
    }

    public static HashMap getCustomEvents(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.customEvents;
    }

    public static String getRequestAgent(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.requestAgent;
    }

    public static String getMediationId(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.mediationId;
    }

    public static int getNonPersonalizedAds(AdRequestBuilder adRequestBuilder) {
        // Returns -1 when setNonPersonalizedAds was never called, and otherwise 1 or 0.
        return adRequestBuilder.nonPersonalizedAds;
    }

    public static HashSet getTestDevices(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.testDevices;
    }

    public static Bundle getCustomTargeting(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.customTargeting;
    }

    public static HashSet getContentUrls(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.contentUrls;
    }

    public static boolean getDesignedForFamilies(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.designedForFamilies;
    }

    /**
     * No method here changes this field, so it stays -1 unless the public field is assigned
     * directly.
     */
    public static int getTagForUnderAge(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.tagForUnderAge;
    }

    public static String getContentRating(AdRequestBuilder adRequestBuilder) {
        return adRequestBuilder.contentRating;
    }
}
