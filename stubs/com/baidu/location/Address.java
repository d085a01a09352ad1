// Stand-in for the Baidu location SDK's address of a fix (see LocationClient).
package com.baidu.location;

public class Address {

    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
