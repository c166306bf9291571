package com.jaltatec.linkedinhelper.model;

/** The profile that LinkedinLoginActivity.GetInstagramUserTask reads; nothing reads its fields. */
public class InstagramUser {
}
