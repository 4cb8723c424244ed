package com.ralrano.java.realtime.core.models.connectivity.chat;

/**
 * Anyone may join a PUBLIC group; a PRIVATE one only those invited or added.
 */
public enum ChatGroupType {
    PUBLIC, PRIVATE
}
