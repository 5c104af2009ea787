package com.garvato.core.user;

/**
 * The store of the signed-in user's data, opened by the sign-in core when the cores start.
 */
public class UserClient {
}
