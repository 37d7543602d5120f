"""Start and login: the app version check, the connection check host, the orw_api login, and the
one-time codes of pending logins (verify_otp, resend_otp)."""
import random

from core import STORE, action, route, sha256


@route('GET', r'/api/check_app_version\.php')
def check_app_version(req):
    try:
        version = int(req.query.get('app_version', '0'))
    except ValueError:
        version = 0
    if version >= int(STORE['app_version']):
        return {'message': 'Ok'}
    return {'message': 'Please update the app to version %s' % STORE['app_version']}


@route('GET', r'/')
def connection_check(req):
    return {'message': 'Ok'}


@action('login')
def login(req):
    p = req.params
    user = next((u for u in STORE['users'] if u['loginid'].lower() == p.get('loginid', '').lower()), None)
    if user is None or sha256(user['password'] + p.get('nonce', '')) != p.get('Login_password'):
        return {'response': '0', 'response_text': 'Invalid login id or password'}
    return {'response': '1', 'response_text': 'Login successful', 'user_id': user['user_id'],
            'user_name': user['user_name'], 'app_token': user['app_token']}



def pending_login(temp_loginid):
    """(record holding the code, user_id, user_name) of the login waiting for temp_loginid's
    one-time code: a row of pending_logins, or a signed-up doctor (doctors.py) whose number,
    country code and temp_loginid, waits for its OTP; None when no login waits."""
    for r in STORE.get('pending_logins', []):
        if r['temp_loginid'] == temp_loginid:
            return r, r['user_id'], r['user_name']
    for d in STORE.get('doctors', []):
        if temp_loginid and d.get('otp') and d['phone'] == d.get('country_code', '') + temp_loginid:
            return d, d['id'], d['name']
    return None


@action('verify_otp')
def verify_otp(req):
    found = pending_login(req.params.get('temp_loginid', ''))
    if found is None:
        return {'response': '0', 'response_text': 'No login is waiting for a code', 'user_id': '', 'user_name': ''}
    record, user_id, user_name = found
    if record['otp'] != req.params.get('otp'):
        return {'response': '0', 'response_text': 'Invalid code', 'user_id': user_id, 'user_name': user_name}
    if record.get('temp_loginid'):
        STORE['pending_logins'].remove(record)
    else:
        record.update(otp='', verified=True)
    return {'response': '1', 'response_text': 'Code verified', 'user_id': user_id, 'user_name': user_name}


@action('resend_otp')
def resend_otp(req):
    found = pending_login(req.params.get('temp_loginid', ''))
    if found is None:
        return {'response': '0', 'response_text': 'No login is waiting for a code'}
    record, old = found[0], found[0]['otp']
    while record['otp'] == old:
        record['otp'] = '%04d' % random.randint(0, 9999)
    return {'response': '1', 'response_text': 'A new code has been sent'}
