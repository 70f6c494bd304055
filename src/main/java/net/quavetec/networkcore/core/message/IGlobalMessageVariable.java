package net.quavetec.networkcore.core.message;

/**
 * A named placeholder with its replacement text, applied across all messages.
 */
public interface IGlobalMessageVariable {

    /**
     * @return name
     */
    String getName();

    /**
     * @return replacement
     */
    String getReplacement();

    /**
     * @return variableID
     */
    GlobalMessageVariableID getVariableID();

    /**
     * @param name
     */
    void setName(String name);

    /**
     * @param replacement
     */
    void setReplacement(String replacement);

    /**
     * @param variableID
     */
    void setVariableID(GlobalMessageVariableID variableID);

}
