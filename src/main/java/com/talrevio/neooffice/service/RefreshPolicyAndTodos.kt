package com.talrevio.neooffice.service

internal fun LocationTrackingService.refreshPolicyAndTodos() {
    runCatching { repository.refreshPolicy() }
    runCatching { repository.syncTodosFromServer() }
}
