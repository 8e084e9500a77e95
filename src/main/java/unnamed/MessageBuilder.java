package unnamed;

/**
 * Builder over BaseFragment fields. Every mutator returns a MessageBuilder, so calls can be
 * chained.
 */
public abstract class MessageBuilder{
    public abstract MessageBuilder addNamedField(BaseFragment fragment, String name);

    public abstract MessageBuilder addField(BaseFragment fragment);

    public abstract int getCount();

    public abstract int getSize();

    public abstract MessageBuilder removeField(BaseFragment fragment);

    public abstract MessageBuilder replaceField(BaseFragment fragment);

    public abstract MessageBuilder setField(int index, BaseFragment fragment);

    public abstract MessageBuilder setNamedField(int index, BaseFragment fragment, String name);

    public abstract MessageBuilder withName(String name);

    public abstract void clear();
}
