/*
 * Plain mutable holder for a group number and a gender, both strings, with no checks or conversion
 * in any accessor.
 */
package net.sytador.common.jsonentity.pagelog;

public class BestSellerData {
    private String groupNo;
    private String gender;

    public String getGroupNo() {
        return groupNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
