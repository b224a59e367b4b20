/**
 * The ports of the tide form (Gezeiten): 200 tide stations of Europe's coasts, each with the
 * code of its country. regionNames lists the countries; position n is the country of code n,
 * position 0 lists every port.
 */
public final class RegionList {

    /**
     * Country names by region code: entry n names the country of the ports whose code is n. No
     * port in CODES has code 0, so entry 0 ("Alle") is free to stand for all ports together. The
     * array is public and per instance, so a change to it shows only in that RegionList.
     */
    public String[] regionNames = {"Alle", "Portugal", "Spanien", "Frankreich", "Belgien",
        "Niederlande", "Großbritannien", "Irland", "Deutschland", "Dänemark", "Norwegen"};

    /**
     * Port names in port-number order; a port's number is its index here and in CODES, so an entry
     * added, removed or moved here must be matched there.
     */
    private static final String[] NAMES = {
        "Cascais", "Lagos", "Viana do Castelo", "Sines", "Nazaré", "Peniche",
        "Leixões", "Cádiz", "La Coruña", "Santander", "Vigo", "Bilbao",
        "Huelva", "Tarifa", "Bonanza", "Villagarcia", "Gijón", "Ferrol",
        "Marín", "San Cibrao", "Langosteira", "Brest", "Arcachon", "Bayonne",
        "Boulogne-sur-Mer", "Calais", "Cherbourg", "Concarneau", "Dieppe", "Dunkerque",
        "La Rochelle-la-Pallice", "Le Conquet", "Le Crouesty", "Le Havre", "Les Sables-d'Olonne", "Port Bloc",
        "Port Tudy", "Roscoff", "Saint-Jean-de-Luz", "Saint-Malo", "Saint-Nazaire", "Saint Quay Portrieux",
        "Cordemais", "Diélette", "Le Pellerin", "Nantes", "Saint Gildas", "Bourcefranc-le-Chapus",
        "Donges", "Ouistreham", "Ile D'Aix", "Pauillac", "Rochefort", "Royan",
        "L'Herbaudière", "Ambes", "Mimizan", "Nantes Salorges", "Paimboeuf", "Bassens",
        "Bordeaux", "Fort Medoc", "Lamena", "Le Marquis", "Richard", "Blankenberge",
        "Nieuwpoort", "Oostende", "Bol van Heist", "Schaar van de Noord", "Lichteiland Goeree", "Yerseke",
        "Walsoorden", "Antwerpen", "Oudeschild", "Cadzand", "Eemshaven", "Goidschalxoord",
        "Lauwersoog", "Scheveningen", "Schiermonnikoog", "Schoonhoven", "Spijkenisse", "Stavenisse",
        "Terneuzen", "West Terschelling", "Westkapelle", "Petten Zuid", "Amaliahaven", "Vlissingen",
        "West-Terschelling", "Aberdeen", "Devonport", "Dover", "Harwich", "Heysham",
        "Hinkley Point", "Holyhead", "Ilfracombe", "Leith", "Lerwick", "Liverpool",
        "Llandudno", "Lowestoft", "Milford Haven", "Millport", "Newhaven", "Newlyn",
        "Newport", "North Shields", "Port Erin", "Portpatrick", "Portrush", "Portsmouth",
        "St Helier", "Stornoway", "Whitby", "Wick", "Workington", "Cromer",
        "Fishguard", "Immingham", "Kinlochbervie", "Tobermory", "Ullapool", "Weymouth",
        "Avonmouth", "Bournemouth", "Mumbles", "Moray Firth", "Southampton", "Barmouth",
        "Lymington", "Bangor", "St Marys", "Castletownbere", "Malin Head", "Skerries",
        "Galway", "Inishmore", "Killybegs", "Aranmore", "Sligo", "Ballyglass",
        "Howth", "Dundalk", "Port Oriel", "Dingle", "Kilrush Lough", "Newport Burrishoole",
        "River Tolka", "Ringaskiddy NMCI", "Wexford", "Borkum", "Emden", "Wilhelmshaven",
        "Cuxhaven", "Hamburg", "Helgoland", "Bremerhaven", "Bremen", "Norderney",
        "Langeoog", "Spiekeroog", "Wangerooge", "Schillig", "Brake", "Nordenham",
        "Büsum", "Husum", "Hörnum", "List auf Sylt", "Wittdün", "Dagebüll",
        "Pellworm", "Tönning", "Glückstadt", "Brunsbüttel", "Stadersand", "Papenburg",
        "Leer", "Elsfleth", "Esbjerg", "Vidå", "Ribe", "Ballum",
        "Havneby", "Mandø", "Andenes", "Rørvik", "Vardø", "Kaupanger",
        "Ålesund", "Bergen", "Bodø", "Harstad", "Heimsjøen", "Hammerfest",
        "Honningsvåg", "Kabelvåg"
    };

    /**
     * Country code of each port by port number, each value an index into regionNames from 1 to 10;
     * for example index 0, Cascais, has code 1, Portugal.
     */
    private static final int[] CODES = {
        1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
        2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
        3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3,
        3, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
        6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7,
        7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8,
        8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8,
        8, 8, 9, 9, 9, 9, 9, 9, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10
    };

    /**
     * Reads the code straight from the table; a number outside its range throws
     * ArrayIndexOutOfBoundsException, so the -1 from regionIndex must be tested before it is
     * passed here.
     */
    public int regionCode(int i) {
        return CODES[i];
    }

    /**
     * Takes the same port number as regionCode and returns the name that regionIndex matches
     * against.
     */
    public String regionName(int i) {
        return NAMES[i];
    }

    /** The number of the port with that name, -1 for none. */
    public int regionIndex(String name) {
        // Scans in port order and returns the first exact match; String.equals is case- and
        // accent-sensitive, so "Cadiz" does not find "Cádiz", and a null name matches nothing.
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) return i;
        }
        // Reached only when no name matches.
        return -1;
    }
}
