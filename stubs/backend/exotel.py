"""Telephony stand-in (api.exotel.com): a plain stand-in that records the numbers whitelisted and
the calls connected in the store ("whitelist", "calls") and answers as the service would."""
from core import STORE, now, route


@route('POST', r'/v1/Accounts/([^/]+)/CustomerWhitelist/?')
def whitelist(req, account):
    number = req.form.get('Number', '')
    STORE.setdefault('whitelist', []).append({'account': account, 'virtual_number': req.form.get('VirtualNumber', ''),
                                              'number': number, 'date': now()})
    return {'Result': {'Succeeded': 1, 'Failed': 0, 'Number': number}}


@route('POST', r'/v1/Accounts/([^/]+)/Calls/connect(?:\.json)?/?')
def connect(req, account):
    call = {'Sid': 'call%d' % (len(STORE.setdefault('calls', [])) + 1), 'AccountSid': account,
            'From': req.form.get('From', ''), 'To': req.form.get('To', ''),
            'CallerId': req.form.get('CallerId', ''), 'Status': 'in-progress', 'DateCreated': now()}
    STORE['calls'].append(call)
    return {'Call': call}
