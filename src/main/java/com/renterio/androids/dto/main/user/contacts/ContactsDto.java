/*
 * Contact record that is also its own Comparator: compare ignores the receiver and orders two
 * other ContactsDto objects by quanPin, so any instance can be passed to a sort.
 */
package com.renterio.androids.dto.main.user.contacts;

import java.io.Serializable;
import java.util.Comparator;

/*
通讯录联系人对象
 */
public class ContactsDto implements Serializable, Comparator<ContactsDto> {

    public String contactName;
    public String phoneNumber;
    //首字母
    public Character yinxu;
    public String quanPin;//用于排序

    @Override
    public String toString() {
        return "ContactsDto{" +
                "contactName='" + contactName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", yinxu=" + yinxu +
                ", quanPin='" + quanPin + '\'' +
                '}';
    }

    @Override
    public int compare(ContactsDto o1, ContactsDto o2) {
        // String.compareTo orders by UTF-16 code units, so uppercase sorts before lowercase; a
        // null quanPin on either side throws NullPointerException.
        return o1.quanPin.compareTo(o2.quanPin);
    }
}
