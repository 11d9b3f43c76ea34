/*
 * Subclass of FirebaseMessagingService that adds nothing, so it keeps all the inherited message
 * handling.
 */
package com.common.lib.gameservice;

import com.google.firebase.messaging.FirebaseMessagingService;

public class GameFirebaseMessagingService extends FirebaseMessagingService {
}
