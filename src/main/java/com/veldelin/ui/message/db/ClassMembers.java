package com.veldelin.ui.message.db;

/**
 * A class member as its row shows it; authority 1 marks an administrator.
 */
public class ClassMembers {
	public String memberPhoto, memeberName;
	public int authority;

	public String getMemberPhoto() {
		return memberPhoto;
	}

	public int getAuthority() {
		return authority;
	}

	public String getMemberName() {
		return memeberName;
	}
}
