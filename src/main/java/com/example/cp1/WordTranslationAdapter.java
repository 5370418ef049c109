/*
 * Holds one dictionary entry: an id, the Kapampangan word, its English and Tagalog translations,
 * and a meaning. Values are set only through the constructors and read back through getters, since
 * there are no setters.
 */
package com.example.cp1;

public class WordTranslationAdapter{
    private int id;
    private String kapampanganWord;
    private String englishWord;
    private String tagalogWord;
    private String meaning;

    // Constructor with all fields
    public WordTranslationAdapter(int id, String kapampanganWord, String englishWord, String tagalogWord, String meaning) {
        this.id = id;
        this.kapampanganWord = kapampanganWord;
        this.englishWord = englishWord;
        this.tagalogWord = tagalogWord;
        this.meaning = meaning;
    }

    // Constructor with limited fields (id and kapampanganWord)
    public WordTranslationAdapter(int id, String kapampanganWord) {
        // This constructor leaves englishWord, tagalogWord and meaning null. Callers of their
        // getters must handle null for entries built this way.
        this.id = id;
        this.kapampanganWord = kapampanganWord;
        // Other fields keep their default values
    }

    // Getters
    public int getId() {
        return id;
    }

    public String getKapampanganWord() {
        return kapampanganWord;
    }

    public String getEnglishWord() {
        return englishWord;
    }

    public String getTagalogWord() {
        return tagalogWord;
    }

    public String getMeaning() {
        return meaning;
    }
}
