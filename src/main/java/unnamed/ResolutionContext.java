/*
 * Bundles an owning session with six Resolver instances held in public final fields. getSession
 * returns the owner, and getConfig reads the owner's config field.
 */
package unnamed;

public final class ResolutionContext extends ResolutionScope {
    @Override
    public final Session getSession() {
        return owner;
    }

    @Override
    public final SessionConfig getConfig() {
        return owner.config;
    }

    /**
     * Serves both as the returned Session and as the source of the config, so it must be non-null
     * before either getter is called.
     */
    public final OwnerSession owner;
    public final Resolver typeResolver;
    public final Resolver valueResolver;
    public final Resolver nameResolver;
    public final Resolver fieldResolver;
    public final Resolver methodResolver;
    public final Resolver constructorResolver;

    public ResolutionContext(OwnerSession owner, Resolver typeResolver, Resolver valueResolver, Resolver nameResolver, Resolver fieldResolver, Resolver methodResolver, Resolver constructorResolver) {
        this.owner = owner;
        this.typeResolver = typeResolver;
        this.valueResolver = valueResolver;
        this.nameResolver = nameResolver;
        this.fieldResolver = fieldResolver;
        this.methodResolver = methodResolver;
        this.constructorResolver = constructorResolver;
    }
}
