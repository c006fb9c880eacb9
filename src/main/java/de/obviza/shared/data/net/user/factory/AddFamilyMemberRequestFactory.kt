/*
 * Builds AddFamilyMemberRequest bodies: one carries first and last name to create a new member,
 * the other sends only email and an optional password, with null names.
 */
package de.obviza.shared.data.net.user.factory

import de.obviza.shared.data.net.user.dto.response.AddFamilyMemberRequest

class AddFamilyMemberRequestFactory {

    fun generateCreateFamilyMemberRequest(email: String?, firstName: String, lastName: String, password: String) =
        AddFamilyMemberRequest(firstName, lastName, email, password)

    fun generateAddFamilyMemberRequest(email: String, password: String?) =
        AddFamilyMemberRequest(null, null, email, password)
}
