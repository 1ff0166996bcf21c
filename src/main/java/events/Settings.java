package events;

import java.awt.Color;
import java.util.Locale;

/**
 * Klasa zawiera ustawienia programu.
 */
public class Settings {
    /** Domyślny kolor programu */
    private static Color DEFAULT_COLOR = Color.WHITE;
    /** Ustawiony język programu */
    private Locale language = Locale.getDefault();
    /** Wybrany kolor schematu programu */
    private Color bgColor = DEFAULT_COLOR;


    public Locale getLanguage() {
        // The Locale is returned and stored as a clone, so callers never share the held instance.
        return (Locale) this.language.clone();
    }

    public void setLanguage(Locale language) {
        // language must not be null, since calling clone on it would throw NullPointerException.
        this.language = (Locale) language.clone();
    }

    public Color getBgColor() {
        return this.bgColor;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }


    /**
     * Metoda sprawdza czy dwa obiekty są równe.
     * @param o Obiekt do porównania.
     * @return Czy obiekty są równe.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Settings) {
            Settings settings = (Settings) o;
            equals = settings.bgColor.equals(this.bgColor) &&
                       settings.language.equals(this.language);
        }
        return equals;
    }
}
