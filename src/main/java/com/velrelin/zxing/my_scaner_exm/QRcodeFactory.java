/*
 * Empty class with no members and no behavior of its own.
 */
package com.velrelin.zxing.my_scaner_exm;

public class QRcodeFactory {

}
