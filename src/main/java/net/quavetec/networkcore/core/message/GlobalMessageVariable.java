/*
 * Mutable holder for a global variable's ID, name and replacement text. The constructor and
 * setters keep the name and replacement non-null, while the ID may start out null and be assigned
 * once later.
 */
package net.quavetec.networkcore.core.message;

import org.apache.commons.lang.Validate;

public class GlobalMessageVariable implements IGlobalMessageVariable {

    private GlobalMessageVariableID variableID;
    private String name;
    private String replacement;

    public GlobalMessageVariable(final GlobalMessageVariableID variableID, final String name, final String replacement) {
        // Validate.notNull throws IllegalArgumentException on null, so no instance ever holds a
        // null name or replacement.
        Validate.notNull(name);
        Validate.notNull(replacement);
        this.variableID = variableID;
        this.name = name;
        this.replacement = replacement;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getReplacement() {
        return replacement;
    }

    @Override
    public GlobalMessageVariableID getVariableID() {
        return variableID;
    }

    @Override
    public void setName(final String name) {
        Validate.notNull(name);
        this.name = name;
    }

    @Override
    public void setReplacement(final String replacement) {
        Validate.notNull(replacement);
        this.replacement = replacement;
    }

    @Override
    public void setVariableID(final GlobalMessageVariableID variableID) {
        // The ID is write-once: once it is non-null, any further call throws
        // IllegalStateException. Setting null while it is still null leaves it open for a later
        // assignment.
        if (this.variableID != null)
            throw new IllegalStateException();
        this.variableID = variableID;
    }

}
