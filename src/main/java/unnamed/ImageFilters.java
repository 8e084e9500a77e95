/*
 * Names every tone filter a preset may select as one enum. A name string converts to a constant
 * with FilterType.valueOf, which needs the exact, case-sensitive spelling, such as "ACV_pistol".
 */
package unnamed;

/**
 * The filter kinds a preset can name. NORMAL is the plain image; each cvN and ACV_ kind is the
 * tone curve of the raw resource of the same name.
 */
public class ImageFilters {
    /**
     * Declaration order fixes each constant's ordinal and its position in values(), so inserting
     * or reordering constants shifts them for every later constant. The cv numbers have gaps
     * (there is no cv12 or cv23, for instance), so a constant's position does not match its
     * number: cv13 comes right after cv11.
     */
    public enum FilterType {
        NORMAL, cv2, cv3, cv4, cv5, cv6, cv7, cv8, cv9, cv10, cv11, cv13, cv14, cv15, cv16, cv17,
        cv18, cv19, cv20, cv21, cv22, cv24, cv25, cv26, cv27, cv28, cv29, cv30, cv31, cv32, cv33,
        cv35, cv36, cv37, cv38, cv39, cv40, cv41, cv42, cv43, cv44, cv46, cv47, cv48, cv49, cv50,
        cv51, cv52, cv53, cv54, cv55, cv57, cv58, cv59, cv60, cv61, cv62, cv63, cv64, cv65, cv66,
        cv68, cv69, cv70, cv71, cv72, cv73, cv74, cv75, cv76, cv77, cv79, cv80, cv81, cv82, cv83,
        cv84, cv85, cv86, cv87, cv88, cv90, cv91, cv92, cv93, cv94, cv95, cv96, cv97, cv98, cv99,
        cv101, cv103, cv104, cv105, cv106, cv107, cv108, cv109, cv110, cv111, cv112, cv113, cv114,
        cv115, cv116, cv117, cv118, cv119, cv120, cv122, cv123, cv124, cv125, cv126, cv127, cv128,
        cv129, ACV_alice_in_wonderland, ACV_ambers, ACV_august_march, ACV_aurora, ACV_blood_orange,
        ACV_blue_poppies, ACV_carousel, ACV_cold_desert, ACV_cold_heart, ACV_digital_film,
        ACV_documentary, ACV_electric, ACV_ghosts_in_your_head, ACV_good_luck_charm,
        ACV_green_envy, ACV_humming_bees, ACV_hummingbirds, ACV_kiss_kiss, ACV_left_hand_blues,
        ACV_light_parades, ACV_lullabye, ACV_midnight_hour, ACV_moth_wings, ACV_old_postcards,
        ACV_old_postcards_ii, ACV_peacock_feathers, ACV_pistol, ACV_ragdoll, ACV_rivers_and_rain,
        ACV_rose_thorns_one, ACV_rose_thorns_two, ACV_set_you_free, ACV_snow_white, ACV_sparks,
        ACV_toes_in_the_ocean, ACV_twin_lungs, ACV_tz_curves_s, ACV_wild_at_heart,
        ACV_window_warmth, ACV_daisyspell, ACV_goldvase, ACV_lemonpell, ACV_oldpoppy, ACV_ivorybow
    }
}
