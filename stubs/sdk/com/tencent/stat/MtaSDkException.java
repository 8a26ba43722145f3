// Stand-in for Tencent MTA's MtaSDkException: a failed start of the MTA service.
package com.tencent.stat;

public class MtaSDkException extends Exception {
}
