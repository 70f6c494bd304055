/*
 * Kinds of user, each with a numeric value matched by fromValue and a display name returned by
 * toString.
 */
package net.quavetec.networkcore.core.user;

public enum UserType {

    MINECRAFT_PLAYER(0, "Player"),
    MINECRAFT_CONSOLE(1, "Console"),
    MINECRAFT_COMMAND_BLOCK(2, "Command Block"),
    CUSTOM(3, "Custom");

    /**
     * Linear search over the constants; a value with no constant, such as 7, yields null.
     */
    public static UserType fromValue(int value) {
        for (UserType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }

    private final int value;
    private final String name;

    UserType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.name;
    }

}
