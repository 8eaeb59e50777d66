/*
 * Package-private class with no members, constants or state.
 */
package com.prirotor.dataSdk.services;

class ConstantsHolder {
}
