package com.CalleTo.CalleTo.ProtocalProcess.Api;

/** Reply of the level-up request, sent when the user reaches a new level; only its success is read. */
public class LevelUpResponse extends ApiResponse2<Object> {
}
