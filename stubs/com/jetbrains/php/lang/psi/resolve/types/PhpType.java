// Stand-in for the IDE: only what the plugin calls.
package com.jetbrains.php.lang.psi.resolve.types;

import java.util.LinkedHashSet;
import java.util.Set;

/** A set of type signatures, such as {@code #C\Redis}, in the order they were added. */
public class PhpType {
    private final Set<String> types;

    private PhpType(Set<String> types) {
        this.types = types;
    }

    public static PhpTypeBuilder builder() {
        return new PhpTypeBuilder();
    }

    public Set<String> getTypes() {
        return types;
    }

    @Override
    public String toString() {
        return String.join("|", types);
    }

    public static class PhpTypeBuilder {
        private final Set<String> types = new LinkedHashSet<>();

        public PhpTypeBuilder add(String type) {
            types.add(type);
            return this;
        }

        public PhpType build() {
            return new PhpType(types);
        }
    }
}
