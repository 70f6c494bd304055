/*
 * Builds a user's cooldown attachment bound to the plugin's user manager, then has that manager
 * fill it through loadCooldown before the attachment is returned.
 */
package net.quavetec.networkcore.core.user;

import net.quavetec.networkcore.spigot.NetworkSpigot;

public class CooldownAttachmentCreate extends UserAttachmentCreate<CooldownAttachment> {

	private NetworkSpigot plugin;

	public CooldownAttachmentCreate(NetworkSpigot plugin) {
		this.plugin = plugin;
	}

	@Override
	public CooldownAttachment createAttachment(IUser user) {
		CooldownAttachment attachment = new CooldownAttachment(this.plugin.getUserManager(), user.getUserID());
		this.plugin.getUserManager().loadCooldown(attachment);
		return attachment;
	}

}
