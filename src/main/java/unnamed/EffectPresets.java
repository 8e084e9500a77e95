/*
 * Builds fixed lists of filter presets from a lazily created shared instance. Each getter
 * allocates a new ArrayList on every call and fills it with FilterPreset objects. Each preset
 * pairs a label string, an ImageFilters.FilterType and a raw resource id, with 0 as the third
 * argument throughout. The numbered lists cover resources cv1 to cv129 in groups, and a separate
 * list covers named curve resources. The getters keep no state, so they can be called in any
 * order, and a caller can change a returned list without affecting later calls.
 */
package unnamed;

import com.melbera.photoeffects.R;

import java.util.ArrayList;
import java.util.List;

public class EffectPresets {
    /**
     * Holds the shared instance; it stays null until the first getInstance call, and since it is
     * public it can also be read or assigned directly.
     */
    public static EffectPresets effectPresets;

    /**
     * Creates the instance lazily. The unsynchronized null check skips locking once the field is
     * set, and the second check inside the lock stops a thread that waited on the lock from
     * creating another instance after the first thread has assigned one.
     */
    public static EffectPresets getInstance() {
        if (effectPresets == null) {
            synchronized (EffectPresets.class) {
                if (effectPresets == null) {
                    effectPresets = new EffectPresets();
                }
            }
        }
        return effectPresets;
    }

    /**
     * Lists cv1 to cv11 in order: 11 entries labelled "1" to "11". The first entry pairs
     * FilterType.NORMAL with resource cv1 rather than a numbered type. Each later entry uses the
     * type and resource with the same number as its label, so label "5" gets FilterType.cv5 and
     * R.raw.cv5.
     */
    public List<FilterPreset> getCvPresets1To11() {
        List<FilterPreset> presets = new ArrayList<>();
        // Every group opens with the NORMAL type on its first resource, and the numbered types
        // start from the second entry.
        presets.add(new FilterPreset("1", ImageFilters.FilterType.NORMAL, 0, R.raw.cv1));
        presets.add(new FilterPreset("2", ImageFilters.FilterType.cv2, 0, R.raw.cv2));
        presets.add(new FilterPreset("3", ImageFilters.FilterType.cv3, 0, R.raw.cv3));
        presets.add(new FilterPreset("4", ImageFilters.FilterType.cv4, 0, R.raw.cv4));
        presets.add(new FilterPreset("5", ImageFilters.FilterType.cv5, 0, R.raw.cv5));
        presets.add(new FilterPreset("6", ImageFilters.FilterType.cv6, 0, R.raw.cv6));
        presets.add(new FilterPreset("7", ImageFilters.FilterType.cv7, 0, R.raw.cv7));
        presets.add(new FilterPreset("8", ImageFilters.FilterType.cv8, 0, R.raw.cv8));
        presets.add(new FilterPreset("9", ImageFilters.FilterType.cv9, 0, R.raw.cv9));
        presets.add(new FilterPreset("10", ImageFilters.FilterType.cv10, 0, R.raw.cv10));
        presets.add(new FilterPreset("11", ImageFilters.FilterType.cv11, 0, R.raw.cv11));

        return presets;
    }

    /**
     * Same layout as the first group, for cv12 to cv22: 11 entries. The first uses NORMAL with
     * R.raw.cv12, and the other ten use the numbered types cv13 to cv22, matching their labels.
     */
    public List<FilterPreset> getCvPresets12To22() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("12", ImageFilters.FilterType.NORMAL, 0, R.raw.cv12));
        presets.add(new FilterPreset("13", ImageFilters.FilterType.cv13, 0, R.raw.cv13));
        presets.add(new FilterPreset("14", ImageFilters.FilterType.cv14, 0, R.raw.cv14));
        presets.add(new FilterPreset("15", ImageFilters.FilterType.cv15, 0, R.raw.cv15));
        presets.add(new FilterPreset("16", ImageFilters.FilterType.cv16, 0, R.raw.cv16));
        presets.add(new FilterPreset("17", ImageFilters.FilterType.cv17, 0, R.raw.cv17));
        presets.add(new FilterPreset("18", ImageFilters.FilterType.cv18, 0, R.raw.cv18));
        presets.add(new FilterPreset("19", ImageFilters.FilterType.cv19, 0, R.raw.cv19));
        presets.add(new FilterPreset("20", ImageFilters.FilterType.cv20, 0, R.raw.cv20));
        presets.add(new FilterPreset("21", ImageFilters.FilterType.cv21, 0, R.raw.cv21));
        presets.add(new FilterPreset("22", ImageFilters.FilterType.cv22, 0, R.raw.cv22));

        return presets;
    }

    /**
     * Covers cv23 to cv33 with 11 entries. Label "23" is paired with NORMAL and R.raw.cv23; labels
     * 24 to 33 each get the type and resource of the same number.
     */
    public List<FilterPreset> getCvPresets23To33() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("23", ImageFilters.FilterType.NORMAL, 0, R.raw.cv23));
        presets.add(new FilterPreset("24", ImageFilters.FilterType.cv24, 0, R.raw.cv24));
        presets.add(new FilterPreset("25", ImageFilters.FilterType.cv25, 0, R.raw.cv25));
        presets.add(new FilterPreset("26", ImageFilters.FilterType.cv26, 0, R.raw.cv26));
        presets.add(new FilterPreset("27", ImageFilters.FilterType.cv27, 0, R.raw.cv27));
        presets.add(new FilterPreset("28", ImageFilters.FilterType.cv28, 0, R.raw.cv28));
        presets.add(new FilterPreset("29", ImageFilters.FilterType.cv29, 0, R.raw.cv29));
        presets.add(new FilterPreset("30", ImageFilters.FilterType.cv30, 0, R.raw.cv30));
        presets.add(new FilterPreset("31", ImageFilters.FilterType.cv31, 0, R.raw.cv31));
        presets.add(new FilterPreset("32", ImageFilters.FilterType.cv32, 0, R.raw.cv32));
        presets.add(new FilterPreset("33", ImageFilters.FilterType.cv33, 0, R.raw.cv33));

        return presets;
    }

    /**
     * Covers cv34 to cv44 with 11 entries: NORMAL on the first resource, cv34, then numbered types
     * cv35 to cv44 in ascending order.
     */
    public List<FilterPreset> getCvPresets34To44() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("34", ImageFilters.FilterType.NORMAL, 0, R.raw.cv34));
        presets.add(new FilterPreset("35", ImageFilters.FilterType.cv35, 0, R.raw.cv35));
        presets.add(new FilterPreset("36", ImageFilters.FilterType.cv36, 0, R.raw.cv36));
        presets.add(new FilterPreset("37", ImageFilters.FilterType.cv37, 0, R.raw.cv37));
        presets.add(new FilterPreset("38", ImageFilters.FilterType.cv38, 0, R.raw.cv38));
        presets.add(new FilterPreset("39", ImageFilters.FilterType.cv39, 0, R.raw.cv39));
        presets.add(new FilterPreset("40", ImageFilters.FilterType.cv40, 0, R.raw.cv40));
        presets.add(new FilterPreset("41", ImageFilters.FilterType.cv41, 0, R.raw.cv41));
        presets.add(new FilterPreset("42", ImageFilters.FilterType.cv42, 0, R.raw.cv42));
        presets.add(new FilterPreset("43", ImageFilters.FilterType.cv43, 0, R.raw.cv43));
        presets.add(new FilterPreset("44", ImageFilters.FilterType.cv44, 0, R.raw.cv44));

        return presets;
    }

    /**
     * Covers cv45 to cv55 with 11 entries. R.raw.cv45 carries NORMAL, and each entry from "46" to
     * "55" uses the type and resource named by its label.
     */
    public List<FilterPreset> getCvPresets45To55() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("45", ImageFilters.FilterType.NORMAL, 0, R.raw.cv45));
        presets.add(new FilterPreset("46", ImageFilters.FilterType.cv46, 0, R.raw.cv46));
        presets.add(new FilterPreset("47", ImageFilters.FilterType.cv47, 0, R.raw.cv47));
        presets.add(new FilterPreset("48", ImageFilters.FilterType.cv48, 0, R.raw.cv48));
        presets.add(new FilterPreset("49", ImageFilters.FilterType.cv49, 0, R.raw.cv49));
        presets.add(new FilterPreset("50", ImageFilters.FilterType.cv50, 0, R.raw.cv50));
        presets.add(new FilterPreset("51", ImageFilters.FilterType.cv51, 0, R.raw.cv51));
        presets.add(new FilterPreset("52", ImageFilters.FilterType.cv52, 0, R.raw.cv52));
        presets.add(new FilterPreset("53", ImageFilters.FilterType.cv53, 0, R.raw.cv53));
        presets.add(new FilterPreset("54", ImageFilters.FilterType.cv54, 0, R.raw.cv54));
        presets.add(new FilterPreset("55", ImageFilters.FilterType.cv55, 0, R.raw.cv55));

        return presets;
    }

    /**
     * Covers cv56 to cv66 with 11 entries, following the same pattern: NORMAL for cv56, then
     * matching numbered types from cv57 to cv66.
     */
    public List<FilterPreset> getCvPresets56To66() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("56", ImageFilters.FilterType.NORMAL, 0, R.raw.cv56));
        presets.add(new FilterPreset("57", ImageFilters.FilterType.cv57, 0, R.raw.cv57));
        presets.add(new FilterPreset("58", ImageFilters.FilterType.cv58, 0, R.raw.cv58));
        presets.add(new FilterPreset("59", ImageFilters.FilterType.cv59, 0, R.raw.cv59));
        presets.add(new FilterPreset("60", ImageFilters.FilterType.cv60, 0, R.raw.cv60));
        presets.add(new FilterPreset("61", ImageFilters.FilterType.cv61, 0, R.raw.cv61));
        presets.add(new FilterPreset("62", ImageFilters.FilterType.cv62, 0, R.raw.cv62));
        presets.add(new FilterPreset("63", ImageFilters.FilterType.cv63, 0, R.raw.cv63));
        presets.add(new FilterPreset("64", ImageFilters.FilterType.cv64, 0, R.raw.cv64));
        presets.add(new FilterPreset("65", ImageFilters.FilterType.cv65, 0, R.raw.cv65));
        presets.add(new FilterPreset("66", ImageFilters.FilterType.cv66, 0, R.raw.cv66));

        return presets;
    }

    /**
     * Covers cv67 to cv77 with 11 entries. The first, label "67", uses NORMAL; labels 68 to 77
     * pair each type with the resource of the same number.
     */
    public List<FilterPreset> getCvPresets67To77() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("67", ImageFilters.FilterType.NORMAL, 0, R.raw.cv67));
        presets.add(new FilterPreset("68", ImageFilters.FilterType.cv68, 0, R.raw.cv68));
        presets.add(new FilterPreset("69", ImageFilters.FilterType.cv69, 0, R.raw.cv69));
        presets.add(new FilterPreset("70", ImageFilters.FilterType.cv70, 0, R.raw.cv70));
        presets.add(new FilterPreset("71", ImageFilters.FilterType.cv71, 0, R.raw.cv71));
        presets.add(new FilterPreset("72", ImageFilters.FilterType.cv72, 0, R.raw.cv72));
        presets.add(new FilterPreset("73", ImageFilters.FilterType.cv73, 0, R.raw.cv73));
        presets.add(new FilterPreset("74", ImageFilters.FilterType.cv74, 0, R.raw.cv74));
        presets.add(new FilterPreset("75", ImageFilters.FilterType.cv75, 0, R.raw.cv75));
        presets.add(new FilterPreset("76", ImageFilters.FilterType.cv76, 0, R.raw.cv76));
        presets.add(new FilterPreset("77", ImageFilters.FilterType.cv77, 0, R.raw.cv77));

        return presets;
    }

    /**
     * Covers cv78 to cv88 with 11 entries: NORMAL with R.raw.cv78 first, then cv79 to cv88 with
     * matching types and resources.
     */
    public List<FilterPreset> getCvPresets78To88() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("78", ImageFilters.FilterType.NORMAL, 0, R.raw.cv78));
        presets.add(new FilterPreset("79", ImageFilters.FilterType.cv79, 0, R.raw.cv79));
        presets.add(new FilterPreset("80", ImageFilters.FilterType.cv80, 0, R.raw.cv80));
        presets.add(new FilterPreset("81", ImageFilters.FilterType.cv81, 0, R.raw.cv81));
        presets.add(new FilterPreset("82", ImageFilters.FilterType.cv82, 0, R.raw.cv82));
        presets.add(new FilterPreset("83", ImageFilters.FilterType.cv83, 0, R.raw.cv83));
        presets.add(new FilterPreset("84", ImageFilters.FilterType.cv84, 0, R.raw.cv84));
        presets.add(new FilterPreset("85", ImageFilters.FilterType.cv85, 0, R.raw.cv85));
        presets.add(new FilterPreset("86", ImageFilters.FilterType.cv86, 0, R.raw.cv86));
        presets.add(new FilterPreset("87", ImageFilters.FilterType.cv87, 0, R.raw.cv87));
        presets.add(new FilterPreset("88", ImageFilters.FilterType.cv88, 0, R.raw.cv88));

        return presets;
    }

    /**
     * Returns 12 entries rather than 11. It repeats the label "1" entry of getCvPresets1To11
     * (NORMAL with cv1) at the front, then adds label "89", also with NORMAL, so the first two
     * entries both use NORMAL. Labels 90 to 99 use their matching numbered types and resources.
     */
    public List<FilterPreset> getCvPresets1And89To99() {
        List<FilterPreset> presets = new ArrayList<>();
        // Has the same label, type and resource as the first entry of getCvPresets1To11, so a
        // preset labelled "1" built from cv1 appears in both lists.
        presets.add(new FilterPreset("1", ImageFilters.FilterType.NORMAL, 0, R.raw.cv1));
        presets.add(new FilterPreset("89", ImageFilters.FilterType.NORMAL, 0, R.raw.cv89));
        presets.add(new FilterPreset("90", ImageFilters.FilterType.cv90, 0, R.raw.cv90));
        presets.add(new FilterPreset("91", ImageFilters.FilterType.cv91, 0, R.raw.cv91));
        presets.add(new FilterPreset("92", ImageFilters.FilterType.cv92, 0, R.raw.cv92));
        presets.add(new FilterPreset("93", ImageFilters.FilterType.cv93, 0, R.raw.cv93));
        presets.add(new FilterPreset("94", ImageFilters.FilterType.cv94, 0, R.raw.cv94));
        presets.add(new FilterPreset("95", ImageFilters.FilterType.cv95, 0, R.raw.cv95));
        presets.add(new FilterPreset("96", ImageFilters.FilterType.cv96, 0, R.raw.cv96));
        presets.add(new FilterPreset("97", ImageFilters.FilterType.cv97, 0, R.raw.cv97));
        presets.add(new FilterPreset("98", ImageFilters.FilterType.cv98, 0, R.raw.cv98));
        presets.add(new FilterPreset("99", ImageFilters.FilterType.cv99, 0, R.raw.cv99));

        return presets;
    }

    /**
     * Holds 10 entries: 100 and 101, then 113 to 120. Labels 102 to 112 appear instead in
     * getCvPresets102To112, so the two lists together cover 100 to 120 and share no label.
     */
    public List<FilterPreset> getCvPresets100To120() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("100", ImageFilters.FilterType.NORMAL, 0, R.raw.cv100));
        presets.add(new FilterPreset("101", ImageFilters.FilterType.cv101, 0, R.raw.cv101));
        // The list jumps from label "101" to "113" here; the entries still keep ascending label
        // order.
        presets.add(new FilterPreset("113", ImageFilters.FilterType.cv113, 0, R.raw.cv113));
        presets.add(new FilterPreset("114", ImageFilters.FilterType.cv114, 0, R.raw.cv114));
        presets.add(new FilterPreset("115", ImageFilters.FilterType.cv115, 0, R.raw.cv115));
        presets.add(new FilterPreset("116", ImageFilters.FilterType.cv116, 0, R.raw.cv116));
        presets.add(new FilterPreset("117", ImageFilters.FilterType.cv117, 0, R.raw.cv117));
        presets.add(new FilterPreset("118", ImageFilters.FilterType.cv118, 0, R.raw.cv118));
        presets.add(new FilterPreset("119", ImageFilters.FilterType.cv119, 0, R.raw.cv119));
        presets.add(new FilterPreset("120", ImageFilters.FilterType.cv120, 0, R.raw.cv120));

        return presets;
    }

    /**
     * Fills the gap left by getCvPresets100To120 with 11 entries from 102 to 112. Label "102" is
     * paired with NORMAL and R.raw.cv102, and the rest use matching numbered types.
     */
    public List<FilterPreset> getCvPresets102To112() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("102", ImageFilters.FilterType.NORMAL, 0, R.raw.cv102));
        presets.add(new FilterPreset("103", ImageFilters.FilterType.cv103, 0, R.raw.cv103));
        presets.add(new FilterPreset("104", ImageFilters.FilterType.cv104, 0, R.raw.cv104));
        presets.add(new FilterPreset("105", ImageFilters.FilterType.cv105, 0, R.raw.cv105));
        presets.add(new FilterPreset("106", ImageFilters.FilterType.cv106, 0, R.raw.cv106));
        presets.add(new FilterPreset("107", ImageFilters.FilterType.cv107, 0, R.raw.cv107));
        presets.add(new FilterPreset("108", ImageFilters.FilterType.cv108, 0, R.raw.cv108));
        presets.add(new FilterPreset("109", ImageFilters.FilterType.cv109, 0, R.raw.cv109));
        presets.add(new FilterPreset("110", ImageFilters.FilterType.cv110, 0, R.raw.cv110));
        presets.add(new FilterPreset("111", ImageFilters.FilterType.cv111, 0, R.raw.cv111));
        presets.add(new FilterPreset("112", ImageFilters.FilterType.cv112, 0, R.raw.cv112));

        return presets;
    }

    /**
     * The last numbered group has only 9 entries, 121 to 129: NORMAL for cv121, then numbered
     * types cv122 to cv129 matching their labels.
     */
    public List<FilterPreset> getCvPresets121To129() {
        List<FilterPreset> presets = new ArrayList<>();
        presets.add(new FilterPreset("121", ImageFilters.FilterType.NORMAL, 0, R.raw.cv121));
        presets.add(new FilterPreset("122", ImageFilters.FilterType.cv122, 0, R.raw.cv122));
        presets.add(new FilterPreset("123", ImageFilters.FilterType.cv123, 0, R.raw.cv123));
        presets.add(new FilterPreset("124", ImageFilters.FilterType.cv124, 0, R.raw.cv124));
        presets.add(new FilterPreset("125", ImageFilters.FilterType.cv125, 0, R.raw.cv125));
        presets.add(new FilterPreset("126", ImageFilters.FilterType.cv126, 0, R.raw.cv126));
        presets.add(new FilterPreset("127", ImageFilters.FilterType.cv127, 0, R.raw.cv127));
        presets.add(new FilterPreset("128", ImageFilters.FilterType.cv128, 0, R.raw.cv128));
        presets.add(new FilterPreset("129", ImageFilters.FilterType.cv129, 0, R.raw.cv129));

        return presets;
    }

    /**
     * Builds 45 entries labelled "1" to "45" from named resources rather than numbered cv ones.
     * Each entry after the first pairs an ACV_ type with the raw resource of the same suffix, for
     * example ACV_aurora with R.raw.aurora. Labels restart at "1" here, so a label alone does not
     * identify a preset across lists.
     */
    public List<FilterPreset> getAcvPresets() {
        List<FilterPreset> ps = new ArrayList<>();
        // As in the numbered groups, the first entry uses the NORMAL type, here paired with
        // R.raw.afterglow instead of an ACV_ type.
        ps.add(new FilterPreset("1", ImageFilters.FilterType.NORMAL, 0, R.raw.afterglow));
        ps.add(new FilterPreset("2", ImageFilters.FilterType.ACV_alice_in_wonderland, 0, R.raw.alice_in_wonderland));
        ps.add(new FilterPreset("3", ImageFilters.FilterType.ACV_ambers, 0, R.raw.ambers));
        ps.add(new FilterPreset("4", ImageFilters.FilterType.ACV_august_march, 0, R.raw.august_march));
        ps.add(new FilterPreset("5", ImageFilters.FilterType.ACV_aurora, 0, R.raw.aurora));
        ps.add(new FilterPreset("6", ImageFilters.FilterType.ACV_blood_orange, 0, R.raw.blood_orange));
        ps.add(new FilterPreset("7", ImageFilters.FilterType.ACV_blue_poppies, 0, R.raw.blue_poppies));
        ps.add(new FilterPreset("8", ImageFilters.FilterType.ACV_carousel, 0, R.raw.carousel));
        ps.add(new FilterPreset("9", ImageFilters.FilterType.ACV_cold_desert, 0, R.raw.cold_desert));
        ps.add(new FilterPreset("10", ImageFilters.FilterType.ACV_cold_heart, 0, R.raw.cold_heart));
        ps.add(new FilterPreset("11", ImageFilters.FilterType.ACV_digital_film, 0, R.raw.digital_film));
        ps.add(new FilterPreset("12", ImageFilters.FilterType.ACV_documentary, 0, R.raw.documentary));
        ps.add(new FilterPreset("13", ImageFilters.FilterType.ACV_electric, 0, R.raw.electric));
        ps.add(new FilterPreset("14", ImageFilters.FilterType.ACV_ghosts_in_your_head, 0, R.raw.ghosts_in_your_head));
        ps.add(new FilterPreset("15", ImageFilters.FilterType.ACV_good_luck_charm, 0, R.raw.good_luck_charm));
        ps.add(new FilterPreset("16", ImageFilters.FilterType.ACV_green_envy, 0, R.raw.green_envy));
        ps.add(new FilterPreset("17", ImageFilters.FilterType.ACV_humming_bees, 0, R.raw.humming_bees));
        ps.add(new FilterPreset("18", ImageFilters.FilterType.ACV_hummingbirds, 0, R.raw.hummingbirds));
        ps.add(new FilterPreset("19", ImageFilters.FilterType.ACV_kiss_kiss, 0, R.raw.kiss_kiss));
        ps.add(new FilterPreset("20", ImageFilters.FilterType.ACV_left_hand_blues, 0, R.raw.left_hand_blues));
        ps.add(new FilterPreset("21", ImageFilters.FilterType.ACV_light_parades, 0, R.raw.light_parades));
        ps.add(new FilterPreset("22", ImageFilters.FilterType.ACV_lullabye, 0, R.raw.lullabye));
        ps.add(new FilterPreset("23", ImageFilters.FilterType.ACV_midnight_hour, 0, R.raw.midnight_hour));
        ps.add(new FilterPreset("24", ImageFilters.FilterType.ACV_moth_wings, 0, R.raw.moth_wings));
        ps.add(new FilterPreset("25", ImageFilters.FilterType.ACV_old_postcards, 0, R.raw.old_postcards));
        ps.add(new FilterPreset("26", ImageFilters.FilterType.ACV_old_postcards_ii, 0, R.raw.old_postcards_ii));
        ps.add(new FilterPreset("27", ImageFilters.FilterType.ACV_peacock_feathers, 0, R.raw.peacock_feathers));
        ps.add(new FilterPreset("28", ImageFilters.FilterType.ACV_pistol, 0, R.raw.pistol));
        ps.add(new FilterPreset("29", ImageFilters.FilterType.ACV_ragdoll, 0, R.raw.ragdoll));
        ps.add(new FilterPreset("30", ImageFilters.FilterType.ACV_rivers_and_rain, 0, R.raw.rivers_and_rain));
        ps.add(new FilterPreset("31", ImageFilters.FilterType.ACV_rose_thorns_one, 0, R.raw.rose_thorns_one));
        ps.add(new FilterPreset("32", ImageFilters.FilterType.ACV_rose_thorns_two, 0, R.raw.rose_thorns_two));
        ps.add(new FilterPreset("33", ImageFilters.FilterType.ACV_set_you_free, 0, R.raw.set_you_free));
        ps.add(new FilterPreset("34", ImageFilters.FilterType.ACV_snow_white, 0, R.raw.snow_white));
        ps.add(new FilterPreset("35", ImageFilters.FilterType.ACV_sparks, 0, R.raw.sparks));
        ps.add(new FilterPreset("36", ImageFilters.FilterType.ACV_toes_in_the_ocean, 0, R.raw.toes_in_the_ocean));
        ps.add(new FilterPreset("37", ImageFilters.FilterType.ACV_twin_lungs, 0, R.raw.twin_lungs));
        ps.add(new FilterPreset("38", ImageFilters.FilterType.ACV_tz_curves_s, 0, R.raw.tz_curves_s));
        ps.add(new FilterPreset("39", ImageFilters.FilterType.ACV_wild_at_heart, 0, R.raw.wild_at_heart));
        ps.add(new FilterPreset("40", ImageFilters.FilterType.ACV_window_warmth, 0, R.raw.window_warmth));
        // Entries 41 to 45 use resource names written without underscores, each matched to a type
        // of the same spelling, for example ACV_daisyspell with R.raw.daisyspell.
        ps.add(new FilterPreset("41", ImageFilters.FilterType.ACV_daisyspell, 0, R.raw.daisyspell));
        ps.add(new FilterPreset("42", ImageFilters.FilterType.ACV_goldvase, 0, R.raw.goldvase));
        ps.add(new FilterPreset("43", ImageFilters.FilterType.ACV_lemonpell, 0, R.raw.lemonpell));
        ps.add(new FilterPreset("44", ImageFilters.FilterType.ACV_oldpoppy, 0, R.raw.oldpoppy));
        ps.add(new FilterPreset("45", ImageFilters.FilterType.ACV_ivorybow, 0, R.raw.ivorybow));
        // The returned list follows label order from "1" to "45" and is a new list on every call.
        return ps;
    }
}
