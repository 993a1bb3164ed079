/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.telleria.shopping.service;

public class LoginService {
}
