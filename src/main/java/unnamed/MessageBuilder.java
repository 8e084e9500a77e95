/*
 * Abstract contract for a builder that adds, removes, replaces or sets Fragment entries, named or
 * by index, and reports count and size. clear returns nothing, so it ends a chain.
 */
package unnamed;

import androidx.fragment.app.Fragment;

/**
 * Builder over Fragment fields. Every mutator returns a MessageBuilder, so calls can be
 * chained.
 */
public abstract class MessageBuilder{
    public abstract MessageBuilder addNamedField(Fragment fragment, String name);

    public abstract MessageBuilder addField(Fragment fragment);

    public abstract int getCount();

    public abstract int getSize();

    public abstract MessageBuilder removeField(Fragment fragment);

    public abstract MessageBuilder replaceField(Fragment fragment);

    public abstract MessageBuilder setField(int index, Fragment fragment);

    public abstract MessageBuilder setNamedField(int index, Fragment fragment, String name);

    public abstract MessageBuilder withName(String name);

    public abstract void clear();
}
