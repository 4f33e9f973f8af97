package com.veldelin.app.entity;

/**
 * Marker interface of CoreService and ASHomeActivity.
 */
public interface Constants {
}
