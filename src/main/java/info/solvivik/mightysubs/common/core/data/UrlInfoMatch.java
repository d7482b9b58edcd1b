package info.solvivik.mightysubs.common.core.data;

import info.solvivik.mightysubs.common.core.model.show.Language;

// A match shown by its label, whose subtitle is fetched only when asked
public abstract class UrlInfoMatch implements UrlInfoHolder
{
    protected final String label;
    protected final String providerName;
    protected final Language lang;

    public UrlInfoMatch(String label, String providerName, Language lang)
    {
        this.label = label;
        this.providerName = providerName;
        this.lang = lang;
    }

    @Override
    public String toString()
    {
        return label;
    }
}
