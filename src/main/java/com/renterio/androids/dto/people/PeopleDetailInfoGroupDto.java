/*
 * Declares an empty type with no fields, so any decoded instance carries no data.
 */
package com.renterio.androids.dto.people;

public class PeopleDetailInfoGroupDto {

}
