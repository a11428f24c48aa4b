/*
 * Builds one dependency per get call; the byte type id fixed at construction chooses which value
 * to pull from the held InstanceProvider and how to wrap it. Most cases call the provider once and
 * cast its result. They then return it, wrap it in a new object or, for id 27, turn it into a
 * string. Ids 7, 12 and 21 wrap the provider itself without calling it. Any id outside 0 to 28
 * falls to the default case.
 */
package dramerex;

import unnamed.InstanceFactory;
import unnamed.InstanceProvider;
import unnamed.ProvidedComponent;
import unnamed.ProvidedConfiguration;
import unnamed.ProvidedDependency;
import unnamed.ProvidedModule;
import unnamed.ProvidedService;
import unnamed.ProviderHolder;

public final class l1 implements InstanceFactory {
    /**
     * Selects the branch in get and stays fixed for the life of the instance.
     */
    public final byte b;
    public final InstanceProvider a;

    public l1(InstanceProvider delegate, byte typeId) {
        this.b = typeId;
        this.a = delegate;
    }

    /**
     * The provider is called again on every get, so results are not cached here; a provider value
     * of the wrong type fails with ClassCastException.
     */
    @Override
    public final Object get() {
        byte type = this.b;
        InstanceProvider provider = this.a;
        // The type id selects which dependency is built from the provided value.
        switch (type) {
            case 0: {
                ProvidedComponent value = (ProvidedComponent) provider.get();
                // No null check before wrapping, unlike the cases that call getClass.
                return new k1(value);
            }
            case 1: {
                // Cases 1, 8, 14, 15, 20, 22, 24 and the default return the provided value itself
                // once it passes the null check.
                wq1 value = (wq1) provider.get();
                // getClass serves as a null check: a null value throws NullPointerException here
                // instead of being returned.
                value.getClass();
                return value;
            }
            case 2: {
                g24 value = (g24) provider.get();
                value.getClass();
                // The byte passed to e60 differs by case: 0, 1, 3 or 4.
                return new e60(value, (byte) 3);
            }
            case 3: {
                j54 value = (j54) provider.get();
                return new d54(value);
            }
            case 4: {
                ProvidedService value = (ProvidedService) provider.get();
                value.getClass();
                return new e60(value, (byte) 0);
            }
            case 5: {
                yv0 value = (yv0) provider.get();
                return new k62(value);
            }
            case 6: {
                o34 value = (o34) provider.get();
                value.getClass();
                return new e60(value, (byte) 1);
            }
            case 7: {
                // Only the provider is null-checked; its get is not called.
                provider.getClass();
                return new ProviderHolder(provider, false);
            }
            case 8: {
                o43 value = (o43) provider.get();
                value.getClass();
                return value;
            }
            case 9: {
                my0 value = (my0) provider.get();
                value.getClass();
                return new e60(value, (byte) 0);
            }
            case 10: {
                q34 value = (q34) provider.get();
                value.getClass();
                return new e60(value, (byte) 1);
            }
            case 11: {
                ProvidedConfiguration value = (ProvidedConfiguration) provider.get();
                return new la1(value);
            }
            case 12: {
                provider.getClass();
                return new ProviderHolder(provider, false);
            }
            case 13: {
                uk2 value = (uk2) provider.get();
                return new li3(value);
            }
            case 14: {
                b74 value = (b74) provider.get();
                value.getClass();
                return value;
            }
            case 15: {
                bb3 value = (bb3) provider.get();
                value.getClass();
                return value;
            }
            case 16: {
                v71 value = (v71) provider.get();
                value.getClass();
                return new e60(value, (byte) 3);
            }
            case 17: {
                yv0 value = (yv0) provider.get();
                return new m62(value);
            }
            case 18: {
                yv0 value = (yv0) provider.get();
                return new m72(value);
            }
            case 19: {
                u34 value = (u34) provider.get();
                value.getClass();
                return new e60(value, (byte) 1);
            }
            case 20: {
                ProvidedModule value = (ProvidedModule) provider.get();
                value.getClass();
                return value;
            }
            case 21:
                // Wraps the provider without any null check.
                return new te1(provider, false);
            case 22: {
                cd value = (cd) provider.get();
                value.getClass();
                return value;
            }
            case 23: {
                ev value = (ev) provider.get();
                value.getClass();
                return new e60(value, (byte) 4);
            }
            case 24: {
                du3 value = (du3) provider.get();
                value.getClass();
                return value;
            }
            case 25: {
                ProvidedDependency value = (ProvidedDependency) provider.get();
                return new my0(value);
            }
            case 26: {
                kc1 value = (kc1) provider.get();
                return new n00(value);
            }
            case 27: {
                String version = (String) provider.get();
                version.getClass();
                // Prefixes the version, so a provided "abc" yields "afma-sdk-a-vabc".
                return "afma-sdk-a-v".concat(version);
            }
            case 28: {
                la1 value = (la1) provider.get();
                value.getClass();
                return new e60(value, (byte) 0);
            }
            default: {
                // Covers every byte not in 0 to 28, negative values included, and expects a u43.
                u43 value = (u43) provider.get();
                value.getClass();
                return value;
            }
        }
    }
}
