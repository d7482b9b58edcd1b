package info.solvivik.mightysubs.common.core.model.show;

import java.util.Locale;

public enum Language
{
    EN, BR, BG, HR, NL, FR, DE, EL, IW, IN, IT, NB, FA, PL, PT, RO, ES, SV, AR, RU, CS, VI, TR;

    // BR for pt_BR, else the one named by the language code (he and id by their old codes); or null
    public static Language fromLocale(Locale locale)
    {
        String code = locale.getLanguage();
        if (code.equals("pt") && locale.getCountry().equals("BR"))
        {
            return BR;
        }
        code = code.equals("he") ? "iw" : code.equals("id") ? "in" : code;
        for (Language language : values())
        {
            if (language != BR && language.name().equalsIgnoreCase(code))
            {
                return language;
            }
        }
        return null;
    }
}
