/*
 * Builds random place and person names by gluing together short strings drawn from fixed tables of
 * syllables, with one shared Random deciding every pick. A caller either lets generateName choose
 * a format at random or passes a format number to buildName, whose switch decides which tables are
 * joined and in what order. Every table lookup goes through nextInt, so a given seed always
 * replays the same sequence of names. After joining, only the first character of the result is
 * upper-cased.
 */
package gametime;

import java.util.Date;
import java.util.Random;

/*
 * A class to procedurally generate random names
 */
public class NameGenerator
{
    /**
     * Each table is a plain pool of fragments; buildName picks from them uniformly by index, so a
     * fragment listed twice (such as "an" in surnameEndings or "ly" in femaleNames) is twice as
     * likely to be picked.
     */
    static final String[] englishSuffixes =
       {"ado", "ing", "field", "leans", "cago", "attle", "nile", "garado",
        "land", "nix", "york", "ort", "las", "elo", "ford", "gia", "sville",
        "aire", "iams", "own", "son", "dam", "ale", "phia", "ria", "let",
        "rion", "per", "rines", "ick", "art", "ley"};

    static final String[] russianSuffixes =
       {"grad", "lavsk", "insk", "ovo", "kitsk", "lin", "ovsk", "skiy",
        "va", "gorsK", "iva", "kand", "hash", "kal", "usk", "zyl", "uur",
        "kit", "ovy", "dym", "kiy", "bov", "myr", "slavl", "ranya", "yan",
        "gda", "muy", "star", "vir", "assk", "ansk"};

    static final String[] welshPrefixes =
       {"wydo", "sey", "yl", "dne", "thyr", "elli", "wells", "went", "llau",
        "dda", "gle", "ire", "vern", "gollen", "ala", "vey", "eilo", "wyth",
        "wch", "hyl", "dee", "nwy", "nor", "ney", "gan", "outh", "awl", 
        "ywi", "eifi", "vyrn", "saph", "ral"};

    static final String[] chineseSyllables =
       {"agh", "tai", "ami", "han", "chung", "chaw", "tchang", "gsha", "ghai",
        "lung",  "wan", "yang", "ang", "tung", "sin", "ian", "tu", "chen",
        "huri", "wang", "ari", "nan", "sien", "shui", "ping", "liang", "wei",
        "men", "fan", "teh", "liao", "tow"};

    static final String[] englishEndings =
       {"est", "er", "en", "em", "oo", "shi", "ch", "gh", "phy", "au", 
        "tion", "at", "u", "el", "le", "ate", "ness", "est", "qu", "age",
        "an", "in", "wh", "kno", "ing", "ink", "amp", "aw", "ose", "sker",
        "ail", "lar"};

    /**
     * Used as a joining fragment between two syllables in formats 0, 5 and 11.
     */
    static final String[] vowels = {"a", "e", "i", "o", "u"};

    static final String[] frenchPrefixes =
       {"ais", "beau", "bai", "cor", "deu", "donn", "fonten", "gren", "hois",
        "lil", "ly","mars", "mon", "na", "par", "reil", "sien", "sur", "tour",
        "vers"};

    static final String[] frenchSuffixes =
       {"ais", "aisle", "brun", "bur", "del", "dinon", "fel", "for", "grande",
        "grois", "gris", "lanque", "mais", "nuon", "non", "ois", "puit",
        "quel", "rienne"};

    static final String[] germanPrefixes =
       {"alten", "bel", "bur", "cor", "dun", "dar", "ein", "gran", "hel",
        "lin", "magden", "mar", "mund", "neu", "nor", "riec", "ver",
        "vol", "wald", "wasten"};

    static final String[] germanSuffixes =
       {"archen", "bruk", "burg", "dorf", "dorn", "feld", "felt", "grad",
        "heim", "holm", "howe", "ten", "mar", "mark", "meir", "mund",
        "port", "stad", "voltan"};

    static final String[] dwarfPrefixes =
       {"alabrin", "aman", "askul", "bal", "brok", "buk", "dun", "dur",
        "Dwor", "forbrin", "gon", "ithrag", "kar", "karaz", "kul", "mun",
        "narga", "ollo", "tar", "thor"};

    static final String[] dwarfSuffixes =
       {"adum", "adol", "afor", "agun", "agrim", "akarak", "alin", "aluk",
        "athol", "amenak", "ban", "dor", "dum", "kai", "killuk", "krag",
        "lum", "mun", "tor", "ungol"};

    static final String[] elvishPrefixes =
       {"ath", "brim", "cir", "con", "dor", "ethil", "el", "elo", "end",
        "for", "gith", "glor", "hir", "in", "lor", "loth", "nim", "ra",
        "sor", "than"};

    /**
     * The trailing empty string lets a pick add nothing, so an elvish name may have fewer visible
     * parts.
     */
    static final String[] elvishSuffixes =
       {"a", "an", "at", "ath", "brod", "dia", "dor", "en", "fin", "for",
        "gol", "in", "lor", "mar", "ol", "rol", "sor", "than", "thiel", ""};

    /**
     * Also ends with an empty string, so an elvish name may end straight after its suffix.
     */
    static final String[] elvishEndings =
       {"anwe", "anfel", "ar", "ath", "del", "don", "dor", "gost", "in",
        "lun", "mar", "nost", "or", "ost", "oth", "rond", "tor", "uen",
        "und", ""};

    static final String maleNames[] =
       {"jam", "ton", "jon", "rich", "math", "pet", "just", "gulr", "mar",
        "ant", "al", "stew", "gar", "da", "miv", "tre", "kier", "phil",
        "jer", "tom", "rik", "lur", "jet", "dak"};
    
    static final String surnameEndings[] =
       {"es", "y", "an", "ard", "ew", "er", "in", "aze", "ony", "an", "art",
        "vid", "ael", "or", "en", "ip", "emy", "mond"};
        
    static final String femaleNames[] =
       {"a",  "ama", "lira", "nico", "dana",  "katha", "ja",
        "patri", "ly", "cla", "ly", "che", "ju", "sa", "fio",
        "alli", "lor", "ruthe", "cla",
        "ta", "soa"};
    static final String femaleEndings[] =
       {"my", "nda", "ce", "la", "nne", "bell", "rine", "net", "cia",
        "re", "da",   "rre",  "lie",  "lly",  "na",
        "lia", "ily", "dia", "rah", "phia", "reta"};

    /**
     * The position of each table here is what the numeric indexes in buildName refer to, so
     * reordering this array changes which pool each format reads from; the default format draws
     * from all 19 entries, vowels and name pools included.
     */
    static final String[][] syllableTables =
    {
        vowels,             // 0
        englishEndings,     // 1
        chineseSyllables,   // 2
        welshPrefixes,      // 3
        russianSuffixes,    // 4
        englishSuffixes,    // 5
        frenchPrefixes,     // 6
        frenchSuffixes,     // 7
        germanPrefixes,     // 8
        germanSuffixes,     // 9
        dwarfPrefixes,      // 10
        dwarfSuffixes,      // 11
        elvishPrefixes,     // 12
        elvishSuffixes,     // 13
        elvishEndings,      // 14
        maleNames,          // 15
        surnameEndings,     // 16
        femaleNames,        // 17
        femaleEndings       // 18
    };

    // random number generator
    private Random rand;

    /**
     * Creates a NameGenerator that is seeded with the system date.
     */
    public NameGenerator()
    {
        // Without an explicit seed the name sequence depends on the clock, so two generators built
        // in the same millisecond give the same names.
        seedFromTime();
    }

    /**
     * Creates a NameGenerator that is seeded with an integer value.
     */
    public NameGenerator(int seed)
    {
        // A fixed seed makes every later name reproducible, since all picks come from this one
        // Random.
        setSeed(seed);
    }

    /**
     * Reseeds the random number generator with the current time.
     */
    public final void seedFromTime()
    {
        Date now = new Date();
        // Replaces the generator rather than reseeding it, so any sequence already in progress is
        // lost.
        rand = new Random(now.getTime());
    }
  
    /**
     * @param seed The seed for the random number
     */
    public final void setSeed(int seed)
    {
        // The int seed is widened to the long seed that Random takes; equal seeds always give
        // equal name sequences.
        rand = new Random(seed);
    }

    /**
     * @param maxInc The maximum bound for the returned random number
     */
    public final int nextInt(int maxInc)
    {
        // nextDouble is in [0, 1), so for maxInc 20 the product is in [0, 20) and the cast
        // truncates it to 0..19.
        int arrInd = ((int)(rand.nextDouble() * (double)maxInc));
        // Caps the index at maxInc - 1 so it can be used directly as an array index; with maxInc 0
        // the clamp makes the result -1.
        if (arrInd >= maxInc)
        {
            arrInd = maxInc - 1;
        }
        return arrInd;
    }

    /**
     * @param maxInc The maximum bound for the returned random number
     */
    public final double nextDoubleUpTo(double maxInc)
    {
        // For a positive bound the result lies in [0, maxInc); a negative bound gives a result in
        // (maxInc, 0].
        return rand.nextDouble() * maxInc;
    }

 
    /**
     * Generates and returns a random name.
     */
    public final String generateName()
    {
        // nextInt(19) yields 0..18; every value except 16 has its own case in buildName, and 16
        // falls through to the default three-syllable format.
        return buildName(nextInt(19));
    }

    /**
     * @param formatType
     * 0 - english end + vowel + 2 random letters
     * 1 - english suffixes
     * 2 - english suffix + english end
     * 3 - english suffix + english end + english suffix
     * 4 - russian suffixes
     * 5 - old russian suffix + vowel + old russian suffix
     * 6 - welsh prefixes
     * 7 - welsh prefix + english end
     * 8 - welsh prefix + english suffix
     * 9 - welsh prefix + russian suffix
     * 10 - chinese syllables
     * 11 - oriental syllable + vowel + syllable
     * 12 - dwarven - 2 or 3 words
     * 13 - french prefix + french suffix
     * 14 - german prefix + german suffix
     * 15 - elvish prefix + elvish suffix + elvish ending
     * 17 - male name + ending
     * 18 - female name + ending
     * else 3 random syllables
     */
    public final String buildName(int formatType)
    {
        // Only letter[0] is ever used, as a scratch slot for the random letters in format 0.
        char letter[]=new char[3];
        int index;
        letter[0]='a';
        String name = "";

        // Each case appends fragments to name in order, so the first table read decides the name's
        // first letters; for example format 5 could join "grad", "o" and "insk" into "Gradoinsk".
        switch (formatType)
        {
            case 0:  // end + vowel + 2 letters
                // Indexes are bounded by the syllableTables entry but read from the named array;
                // the two must stay the same array for the index to be in range.
                index = nextInt(syllableTables[1].length);
                name += englishEndings[index];
                index = nextInt(syllableTables[0].length);
                name += vowels[index];
                // nextInt(25) gives 0..24, so adding 97 yields a lowercase letter from 'a' to 'y'.
                letter[0] = (char)(97 + nextInt(25));
                name += letter[0];
                letter[0] = (char)(97 + nextInt(25));
                name+= letter[0];
                break;

            case 1:  // 2 english suffixes
                index = nextInt(syllableTables[5].length);
                name += englishSuffixes[index];
                index = nextInt(syllableTables[5].length);
                name += englishSuffixes[index];
                break;

            case 2:  // 1 english suffix + 1 end
                index = nextInt(syllableTables[5].length);
                name += englishSuffixes[index];
                index = nextInt(syllableTables[1].length);
                name += englishEndings[index];
                break;

            case 3:  // 1 english suffix + 1 end + 1 english suffix
                index = nextInt(syllableTables[5].length);
                name += englishSuffixes[index];
                index = nextInt(syllableTables[1].length);
                name += englishEndings[index];
                index = nextInt(syllableTables[5].length);
                name += englishSuffixes[index];
                break;

            case 4:  // 2 russian suffixes
                index = nextInt(syllableTables[4].length);
                name += russianSuffixes[index];
                index = nextInt(syllableTables[4].length);
                name += russianSuffixes[index];
                break;

            case 5:  // 1rus suffix + 1 vowel +1 rus suffix
                index = nextInt(syllableTables[4].length);
                name += russianSuffixes[index];
                index = nextInt(syllableTables[0].length);
                name += vowels[index];
                index = nextInt(syllableTables[4].length);
                name += russianSuffixes[index];
                break;

            case 6:  // 2 welsh prefixes
                index = nextInt(syllableTables[3].length);
                name += welshPrefixes[index];
                index = nextInt(syllableTables[3].length);
                name += welshPrefixes[index];
                break;

            case 7:  // welsh pre + eng end
                index = nextInt(syllableTables[3].length);
                name += welshPrefixes[index];
                index = nextInt(syllableTables[1].length);
                name += englishEndings[index];
                break;

            case 8:  // welsh pre + eng suf
                index = nextInt(syllableTables[3].length);
                name += welshPrefixes[index];
                index = nextInt(syllableTables[5].length);
                name += englishSuffixes[index];
                break;

            case 9:  // welsh pre + rus suf
                index = nextInt(syllableTables[3].length);
                name += welshPrefixes[index];
                index = nextInt(syllableTables[4].length);
                name += russianSuffixes[index];
                break;

            case 10:  // 2 chinese syllables
                index = nextInt(syllableTables[2].length);
                name += chineseSyllables[index];
                index = nextInt(syllableTables[2].length);
                name += chineseSyllables[index];
                break;

            case 11:  // syl vow syl
                index = nextInt(syllableTables[2].length);
                name += chineseSyllables[index];
                index = nextInt(syllableTables[0].length);
                name += vowels[index];
                index = nextInt(syllableTables[2].length);
                name+=chineseSyllables[index];
                break;

            case 12:  // dwarf
                // Dwarf names start with one of the twenty dwarf prefixes, whose capitalised entry
                // is left as it is by the final upper-casing.
                index = nextInt(syllableTables[10].length);
                name += dwarfPrefixes[index];
                index = nextInt(syllableTables[11].length);
                if (index == syllableTables[11].length)
                {
                    index = nextInt(syllableTables[11].length);
                    name += dwarfSuffixes[index];
                    index = nextInt(syllableTables[11].length);

                }
                name += dwarfSuffixes[index];
                break;

            case 13:  // french
                index = nextInt(syllableTables[6].length);
                name += frenchPrefixes[index];
                index = nextInt(syllableTables[7].length);
                if (index >= syllableTables[7].length)
                {
                    index = nextInt(syllableTables[7].length);
                    name += dwarfSuffixes[index];
                    index = nextInt(syllableTables[7].length);
                }
                name += frenchSuffixes[index];
                break;

            case 14:  // german
                index = nextInt(syllableTables[8].length);
                name += germanPrefixes[index];
                index = nextInt(syllableTables[9].length);
                if (index == syllableTables[9].length)
                {
                    index = nextInt(syllableTables[9].length);
                    name += germanSuffixes[index];
                    index = nextInt(syllableTables[9].length);
                }
                name += germanSuffixes[index];
                break;

            case 15:  // elvish
                index = nextInt(syllableTables[12].length);
                name += elvishPrefixes[index];
                // The empty entries in the suffix and ending tables mean this format can yield
                // just a prefix, or a prefix with only one further part.
                index = nextInt(syllableTables[13].length);
                name += elvishSuffixes[index];
                index = nextInt(syllableTables[14].length);
                name += elvishEndings[index];
                break;

            // Format 16 has no case of its own here, so a caller passing 16 gets the default mix
            // of random syllables.
            case 17:  // predefined male fn + ending
                index = nextInt(syllableTables[15].length);
                name += maleNames[index];
                index = nextInt(syllableTables[16].length);
                name += surnameEndings[index];
                break;

            case 18:  // predefined female fn + ending
                index = nextInt(syllableTables[17].length);
                name += femaleNames[index];
                index = nextInt(syllableTables[18].length);
                name += femaleEndings[index];
                break;

            default:  // 3 random syllables, more while all of them are empty
                // The loop runs at least three times and keeps going while name is still empty,
                // which can happen when every pick lands on an empty elvish entry; this guarantees
                // the substring below has a first character.
                for (int i=0; i<3 || name.length() == 0; i++)
                {
                    // The table is chosen first and then a fragment within it, so fragments in
                    // short tables such as vowels are far more likely than those in long ones.
                    index = nextInt(19);
                    int arrInd = nextInt(syllableTables[index].length);
                    name += syllableTables[index][arrInd];
                }
        }

        // Only the first character is upper-cased; any capitals inside fragments, such as in
        // "gorsK", stay as they are.
        String first = name.substring(0,1);
        first = first.toUpperCase();
        name = first + name.substring(1);

        return name;
    }

    /**
     * Prints 70 sample names for each of formats 17 and 18, one line per format, using a
     * time-seeded generator so each run differs.
     */
    public static final void main(String[] args)
    {
        NameGenerator namegen = new NameGenerator();
        for (int format = 17; format < 19; format++)
        {
            for (int i = 0; i < 70; i++)
            {
                System.out.print(namegen.buildName(format) + "  ");
            }
            System.out.println("");
        }
    }
}
