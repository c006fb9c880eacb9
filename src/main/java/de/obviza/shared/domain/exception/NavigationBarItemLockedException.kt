/*
 * RequestException that carries the locked bottom navigation item together with its associated
 * MessageInfo, both readable as public properties.
 */
package de.obviza.shared.domain.exception

import de.obviza.shared.domain.exception.common.RequestException
import de.obviza.shared.domain.model.home.HomeBottomNavigationBarItemModel
import de.obviza.shared.domain.model.message.MessageInfo

class NavigationBarItemLockedException(val item: HomeBottomNavigationBarItemModel, val messageInfo: MessageInfo) : RequestException()
