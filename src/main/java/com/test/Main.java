/*
 * Encrypts a fixed Chinese sample string with StringEncrypt and prints the plain text alongside
 * its encrypted form.
 */
package com.test;

import com.xci.encrypt.StringEncrypt;

public class Main{
	public static void main(String[] args) throws Exception{
		String plantString = "我是一名程序员";
		String encryptString = StringEncrypt.encrypt(plantString);

		System.out.println("原文:" + plantString + "---" + "密文:" + encryptString);
	}
}
