"""Start and login: the app version check, the connection check host, and the orw_api login."""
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
